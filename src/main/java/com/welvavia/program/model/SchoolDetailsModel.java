/*
 * Builds a SchoolDetailsModel from the result.school object of a JSON reply and stores it in the
 * static field scholm, with the school's image links in the static images array. parseSchools
 * reads the text and count fields and derives how many are still needed from the two totals. It
 * appends the school name to the address when the address lacks it, and turns each image path into
 * a full link on the host. Because images is static, every instance sees the images of the last
 * parsed school.
 */
package com.welvavia.program.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailsModel {
    public int schoolID;
    public int donatedCount;
    public int totalCount;
    public int needCount;
    public int statusCode;
    public int isAttention;
    public int isAbleDonate;
    public String schoolName;
    public String masterName;
    public String cellPhone;
    public String address;
    public String brief;
    public String suspensionReason;
    /**
     * Shared by all instances and replaced only when parseSchools reaches the images array, so a
     * parse that fails earlier leaves the previous school's links.
     */
    public static String[] images;
    /**
     * The latest school parsed; replaced at the start of every parseSchools call, even one that
     * then fails.
     */
    public static SchoolDetailsModel scholm;

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public int getDonatedCount() {
        return donatedCount;
    }

    public void setDonatedCount(int donatedCount) {
        this.donatedCount = donatedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIsAbleDonate() {
        return isAbleDonate;
    }

    public void setIsAbleDonate(int isAbleDonate) {
        this.isAbleDonate = isAbleDonate;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSuspensionReason() {
        return suspensionReason;
    }

    public void setSuspensionReason(String suspensionReason) {
        this.suspensionReason = suspensionReason;
    }

    public static String[] getImages() {
        return images;
    }

    public static void setImages(String[] images) {
        SchoolDetailsModel.images = images;
    }

    @Override
    public String toString() {
        return "SchoolDetailsModel{" +
                "schoolID=" + schoolID +
                ", donatedCount=" + donatedCount +
                ", totalCount=" + totalCount +
                ", needCount=" + needCount +
                ", statusCode=" + statusCode +
                ", isAttention=" + isAttention +
                ", isAbleDonate=" + isAbleDonate +
                ", schoolName='" + schoolName + '\'' +
                ", masterName='" + masterName + '\'' +
                ", cellPhone='" + cellPhone + '\'' +
                ", address='" + address + '\'' +
                ", brief='" + brief + '\'' +
                ", suspensionReason='" + suspensionReason + '\'' +
                '}';
    }

    /**
     * The object is created before the try, so a JSONException returns it partly filled, with
     * fields after the failing key left at 0 or null.
     */
    public static SchoolDetailsModel parseSchools(String json) {
        scholm = new SchoolDetailsModel();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.getJSONObject("result");
            JSONObject rJson = result.getJSONObject("school");
            scholm.setSchoolID(rJson.getInt("schoolID"));
            scholm.setSchoolName(rJson.getString("schoolName"));
            // An address that already contains the school name is kept. Otherwise the name is
            // appended with no separator, so address Main Road and name Hill School give Main
            // RoadHill School.
            if (rJson.getString("address").indexOf(scholm.getSchoolName()) != -1) {
                scholm.setAddress(rJson.getString("address"));
            } else {
                scholm.setAddress(rJson.getString("address") + scholm.getSchoolName());
            }
            scholm.setMasterName(rJson.getString("masterName"));
            scholm.setCellPhone(rJson.getString("cellPhone"));
            scholm.setBrief(rJson.getString("brief"));
            scholm.setSuspensionReason(rJson.getString("suspensionReason"));
            scholm.setTotalCount(rJson.getInt("totalCount"));
            scholm.setDonatedCount(rJson.getInt("donatedCount"));
            // Derived, not read: totalCount 50 and donatedCount 20 give needCount 30, and the
            // result is negative when donated exceeds total.
            scholm.setNeedCount(scholm.getTotalCount() - scholm.getDonatedCount());
            scholm.setStatusCode(rJson.getInt("statusCode"));
            scholm.setIsAttention(rJson.getInt("isAttention"));
            scholm.setIsAbleDonate(rJson.getInt("isAbleDonate"));
            JSONArray ar = rJson.getJSONArray("images");
            // Sized to the JSON array, so an empty images array yields an empty array rather than
            // null.
            images = new String[ar.length()];
            for (int j = 0; j < ar.length(); j++) {
                // Every path gets the host put in front, with no check for an existing http
                // prefix.
                images[j] = "http://books.example" + ar.getString(j);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scholm;
    }
}
