/*
 * Wraps calls to the books service so that each one returns the response as a Map<String, String>
 * produced by JsonHepler. Every method first puts a new JsonHepler into the shared static field
 * and adds name/value pairs through Addparams. It then hands the URL and the helper's
 * ListNameValuePairs to requestGetMap. A few methods instead call RequestURItoMapX with the URL
 * alone, and the two avatar uploads use postFileGetMap. Many methods also repeat their values in a
 * query string built by plain concatenation, and no method depends on another having been called
 * first.
 */
package com.welvavia.model;

import com.welvavia.APIHelper.JsonHepler;

import java.io.File;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class UserInfoModel {
	/**
	 * Static, so one reference is shared by every UserInfoModel instance; each method assigns a
	 * new JsonHepler here and reads it back within the same call, so a helper is never carried
	 * from one request to the next.
	 */
	private static JsonHepler jsonhelper = null;

	/**
	 * 登录
	 * 
	 * @param userPhone
	 * @param userPassword
	 * @return
	 */
	public Map<String, String> login(String logintype, String userPhone,
			String userPassword, String devicetoken, String device_uid,
			String deviceflag, String devicetype,String version) {
		// Adds eight pairs, with the phone number under the key phonenumber and the caller's
		// logintype passed through unchanged.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("logintype", logintype);
		jsonhelper.Addparams("phonenumber", userPhone);
		jsonhelper.Addparams("password", userPassword);
		jsonhelper.Addparams("devicetoken", devicetoken);
		jsonhelper.Addparams("device_uid", device_uid);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		jsonhelper.Addparams("version", version);
		// This Login path is also used by ThirdPartylogin and guestLogin; the three methods differ
		// only in the pairs they add, including logintype.
		return jsonhelper.requestGetMap("https://books.example/ios05/user/Login",
				jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 显示广告
	 */
	public Map<String,String> showAdvertisement(String userId,String deviceflagString){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userid", userId);
		jsonhelper.Addparams("device", deviceflagString);
		// The same two values go both into the pair list and into the URL; for example, userId "5"
		// and device "1" give "?userid=5&device=1". A null argument is concatenated as the text
		// "null".
		String uri = "?userid=" + userId + "&device=" + deviceflagString;
		return jsonhelper.requestGetMap("http://books.example/ios05/user/ShowAdvertisement" + uri,jsonhelper.ListNameValuePairs);
	}

	/**
	 * 获取验证码
	 * 
	 * @param userPhoneString
	 * @param deviceflagString
	 * @param typeString
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> getShortCode(String userPhoneString,
			String deviceflagString, String typeString, String devicetype) {
		// Only pairs are built here and nothing is appended to the URL; typeString goes under the
		// key type.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("phonenumber", userPhoneString);
		jsonhelper.Addparams("type", typeString);
		jsonhelper.Addparams("deviceflag", deviceflagString);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper.requestGetMap("http://books.example/ios05/user/getshortcode",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 校验验证码
	 * 
	 * @param userPhoneString
	 * @param validateCode
	 *            验证码
	 * @param deviceflagString
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> checkShortCode(String userPhoneString,
			String validateCode, String deviceflagString, String devicetype) {
		// The caller's validateCode is sent under the key code, next to the same phone and device
		// pairs that getShortCode uses.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("phonenumber", userPhoneString);
		jsonhelper.Addparams("code", validateCode);
		jsonhelper.Addparams("deviceflag", deviceflagString);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper.requestGetMap("http://books.example/ios05/user/CheckShortCode",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 绑定手机号
	 * 
	 * @param userId
	 * @param phonenumber
	 * @param password
	 * @param deviceflagString
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> bindPhone(String userId, String phonenumber,
			String password, String deviceflagString, String devicetype) {
		// The user id goes under the camel-case key userId, which differs from the lowercase
		// userid used by getUserInfo and updateUserInfo.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId", userId);
		jsonhelper.Addparams("phonenumber", phonenumber);
		jsonhelper.Addparams("password", password);
		jsonhelper.Addparams("deviceflag", deviceflagString);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper.requestGetMap("https://books.example/ios05/user/BindPhone",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 用户修改密码
	 * 
	 * @param userId
	 * @param newpassword
	 *            新密码
	 * @param oldpassword
	 *            原密码
	 * @param deviceflagString
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> updatePassWord(String userId, String newpassword,
			String oldpassword, String deviceflagString, String devicetype) {
		// The new password is sent under the key password and the old one under oldpassword, so
		// swapping the arguments would swap these keys.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId", userId);
		jsonhelper.Addparams("password", newpassword);
		jsonhelper.Addparams("oldpassword", oldpassword);
		jsonhelper.Addparams("deviceflag", deviceflagString);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper.requestGetMap("https://books.example/ios05/user/UpdatePassWord",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 注册
	 * 
	 * @param userPhone
	 * @param userPassword
	 * @return
	 */
	public Map<String, String> goRegister(String userPhone,
			String userPassword, String devicetoken, String device_uid,
			String deviceflag, String devicetype) {
		// Builds the same device pairs as login, but without logintype or version.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("phonenumber", userPhone);
		jsonhelper.Addparams("password", userPassword);
		jsonhelper.Addparams("devicetoken", devicetoken);
		jsonhelper.Addparams("device_uid", device_uid);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper.requestGetMap("https://books.example/ios05/user/register",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 找回密码
	 * 
	 * @param userPhone
	 * @param userPassword
	 * @return
	 */
	public Map<String, String> findPW(String userPhone, String userPassword,
			String deviceflag, String devicetype) {
		// Only the phone number, the new password and the two device values are sent; no user id
		// or code is included.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("phonenumber", userPhone);
		jsonhelper.Addparams("password", userPassword);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		return jsonhelper
				.requestGetMap("https://books.example/ios05/user/findpwd", jsonhelper.ListNameValuePairs);
	}

	/**
	 * 第三方接入
	 * 
	 * @param thirdUID
	 * @param logintype
	 * @param username
	 * @param useremail
	 * @param avatar
	 * @param sex
	 * @return
	 */
	public Map<String, String> ThirdPartylogin(String thirdUID,
			String logintype, String username, String useremail, String avatar,
			String sex, String devicetoken, String device_uid,
			String deviceflag, String devicetype,String version) {
		// Adds thirdUID, logintype, username and avatar, followed by the same device and version
		// pairs as login.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("thirdUID", thirdUID);
		jsonhelper.Addparams("logintype", logintype);
		jsonhelper.Addparams("username", username);
		jsonhelper.Addparams("avatar", avatar);
		jsonhelper.Addparams("devicetoken", devicetoken);
		jsonhelper.Addparams("device_uid", device_uid);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		jsonhelper.Addparams("version", version);
		return jsonhelper.requestGetMap("http://books.example/ios05/user/Login",
				jsonhelper.ListNameValuePairs);
	}

	/**
	 * 游客登录
	 * 
	 * @param logintype
	 * @param devicetoken
	 * @param device_uid
	 * @param deviceflag
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> guestLogin(String logintype,
			String devicetoken, String device_uid, String deviceflag,
			String devicetype,String version) {
		// Adds the pairs that login uses, minus the phone number and password.
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("logintype", logintype);
		jsonhelper.Addparams("devicetoken", devicetoken);
		jsonhelper.Addparams("device_uid", device_uid);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		jsonhelper.Addparams("version", version);
		return jsonhelper.requestGetMap("http://books.example/ios05/user/Login",
				jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 得到所有县
	 * @param userId
	 * @return
	 */
	public Map<String,String> getallcounty(String userId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		// The query uses the lowercase key userid, while the pair list above uses userId, so both
		// spellings reach requestGetMap.
		String uri = "?userid=" + userId;
		return jsonhelper.requestGetMap("http://books.example/ios05/school/getallcounty" + uri, jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 根据县ID得到所有学校
	 * @param userId
	 * @param countyId
	 * @return
	 */
	public Map<String,String> getSchoolBycounty(String userId,String countyId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		jsonhelper.Addparams("countyId",countyId);
		// Unlike its neighbours, this method adds no query string, so the values travel only in
		// the pair list.
		return jsonhelper.requestGetMap("http://books.example/ios05/school/getschoolcountbycounty", jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 根据学校ID 得到学校详情
	 * @param userId
	 * @param schoolId
	 * @return
	 */
	public Map<String,String> getSchoolDetailById(String userId,String schoolId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		jsonhelper.Addparams("schoolId",schoolId);
		// The query is built inline with schoolId first, then userId, and repeats both pairs.
		return jsonhelper.requestGetMap("http://books.example/ios05/school/GetSchoolDetailById"+"?schoolId="+ schoolId +"&userId="+userId,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 根据学校ID加载图书
	 * @param schoolId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Map<String,String> getBooksBySchoolId(String schoolId,String pageIndex,String pageSize){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("schoolId",schoolId);
		jsonhelper.Addparams("pageIndex",pageIndex);
		jsonhelper.Addparams("pageSize",pageSize);
		// For example, schoolId "12", pageIndex "1" and pageSize "20" produce
		// "?schoolId=12&pageIndex=1&pageSize=20". The page values are strings and are inserted as
		// given, with no number check.
		String uri = "?schoolId=" + schoolId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return jsonhelper.requestGetMap("http://books.example/ios05/book/getbooksbyschoolid" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 获取图书介绍
	 * @param bookId
	 * @return
	 */
	public Map<String,String> getBookInfoByBookId(String bookId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("bookId",bookId);
		String uri = "?bookId=" + bookId;
		return jsonhelper.requestGetMap("http://books.example/ios05/book/GetBookInfoByBookId" + uri, jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 当前用户的借阅卡
	 * @param userId
	 * @return
	 */
	public Map<String,String> getCardByUser(String userId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		// The query repeats the single userId pair.
		String uri="?userId="+ userId;
		return jsonhelper.requestGetMap("http://books.example/ios05/card/GetCardByUser" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 按省ID取学校列表
	 * @param provinceId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Map<String,String> getSchoolListByProvinceId(String provinceId,String pageIndex,String pageSize){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("provinceId",provinceId);
		jsonhelper.Addparams("pageIndex",pageIndex);
		jsonhelper.Addparams("pageSize",pageSize);
		// Built the same way as the school-id paging query; provinceId "3" with pages "1" and "10"
		// gives "?provinceId=3&pageIndex=1&pageSize=10".
		String uri = "?provinceId=" + provinceId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return jsonhelper.requestGetMap("http://books.example/ios05/school/GetSchoolListByProvinceId" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 按城市ID取学校列表
	 * @param cityId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Map<String,String> getSchoolListByCityId(String cityId,String pageIndex,String pageSize){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("cityId",cityId);
		jsonhelper.Addparams("pageIndex",pageIndex);
		jsonhelper.Addparams("pageSize",pageSize);
		// The query names the key cityid in lowercase while the pair list uses cityId, and both
		// forms are passed on.
		String uri = "?cityid=" + cityId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return jsonhelper.requestGetMap("http://books.example/ios05/school/getschoollistbycityid" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 得到省级列表
	 * @return
	 */
	public Map<String,String> getProvinceList(){
		jsonhelper = new JsonHepler();
		// Takes the URL only and adds no parameters, so the request carries nothing from the
		// caller.
		return jsonhelper.RequestURItoMapX("http://books.example/ios05/school/GetProvinceListByAndSchoolCount");
	}
	
	/**
	 * 得到地级列表
	 * @param provinceId
	 * @return
	 */
	public Map<String,String> getCityList(String provinceId){
		jsonhelper = new JsonHepler();
		// The province id reaches the server only through this query string, because
		// RequestURItoMapX is given no pair list.
		String uri = "?provinceId=" + provinceId; 
		return jsonhelper.RequestURItoMapX("http://books.example/ios05/school/GetCityListByProvinceId" + uri);
	}
	
	/**
	 * 得到消息列表
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Map<String,String> getMsgListForApp(String userId,String pageIndex,String pageSize){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		jsonhelper.Addparams("pageIndex",pageIndex);
		jsonhelper.Addparams("pageSize",pageSize);
		// Uses the same paging pattern as the order list, keyed by userId.
		String uri = "?userId=" + userId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/GetMsgListForApp" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 按用户取得订单列表
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Map<String,String> GetOrderByUser(String userId,String pageIndex,String pageSize){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId",userId);
		jsonhelper.Addparams("pageIndex",pageIndex);
		jsonhelper.Addparams("pageSize",pageSize);
		// For example, userId "9", page "2" and size "15" give
		// "?userId=9&pageIndex=2&pageSize=15".
		String uri = "?userId=" + userId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/GetOrderByUser" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 *上传头像
	 * @param multipart
	 * @return
	 */
	public Map<String,String> uploadUserIcon(MultipartEntity multipart){
		jsonhelper = new JsonHepler();
		String uri = "http://books.example/ios05/myapp/UpdateAvatarForApp";
		// The caller builds the whole MultipartEntity, so every field and file part must already
		// be in it; the helper only posts it to the avatar path.
		return jsonhelper.postFileGetMap(uri, multipart);
	}
	
	/**
	 * 上传头像
	 * @param file
	 * @param filename
	 * @param map
	 * @return
	 */
	public Map<String,String> uploadUserIcon(File file,String filename,Map<String,String> map){
		jsonhelper = new JsonHepler();
		// This overload passes the file, its name, the avatar path and the extra map to
		// postFileGetMap, which assembles the upload instead of the caller.
		return jsonhelper.postFileGetMap(file, filename,
				"http://books.example/ios05/myapp/UpdateAvatarForApp", map);
	}
	
	/**
	 * 借阅和借阅失败列表
	 * @param orderIds
	 * @param orderType
	 * @return
	 */
	public Map<String,String> GetOrderListByIds(String orderIds,String orderType){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("orderids",orderIds);
		jsonhelper.Addparams("ordertype",orderType);
		// orderIds is handed over as one string and placed in the query unchanged, so any
		// separators inside it reach the server exactly as written.
		String uri = "?orderids=" + orderIds + "&ordertype=" + orderType;
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/GetOrderListByIds" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 修改用户信息 
	 * @param userid
	 * @param paramName
	 * @param value
	 * @param type
	 * @return
	 */
	public Map<String,String> updateUserInfo(String userid,String paramName,String value,String type){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userid", userid);
		jsonhelper.Addparams("type", type);
		// The caller's paramName becomes the key, so one method can set any field; for example,
		// paramName "nickname" with value "abc" adds the pair nickname=abc next to userid and
		// type.
		jsonhelper.Addparams(paramName, value);
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/UpdateUserInfo", jsonhelper.ListNameValuePairs);
	}
	
	/**
	 *  反馈意见
	 * @param userid
	 * @param content
	 * @param deviceflag
	 * @param devicetype
	 * @return
	 */
	public Map<String, String> addFeedBackForApp(String userid,String content,String deviceflag,String devicetype) {
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userid", userid);
		jsonhelper.Addparams("content", content);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		// The content text goes only into the pair list and is never concatenated into the URL.
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/AddFeedBackForApp", jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 得到更新状态
	 * @param version
	 * @return
	 */
	public Map<String,String> apkUpdate(String version){
		jsonhelper = new JsonHepler();
		String uri = "";
		// No parameters are added and uri stays empty, so the request goes to the Update path as
		// is.
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/Update" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 借阅卡信息详情
	 * @param userId
	 * @param deviceflag
	 * @param devicetype
	 * @return
	 */
	public Map<String,String> showCard(String userId,String deviceflag,String devicetype){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userId", userId);
		jsonhelper.Addparams("deviceflag", deviceflag);
		jsonhelper.Addparams("devicetype", devicetype);
		// The three pairs are repeated in the query in the same order, for example
		// "?userId=4&deviceflag=1&devicetype=2".
		String uri = "?userId=" + userId + "&deviceflag=" + deviceflag + "&devicetype=" + devicetype;
		return jsonhelper.requestGetMap("http://books.example/ios05/card/ShowCard" + uri,jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 获取用户信息
	 * @param userId
	 * @return
	 */
	public Map<String,String> getUserInfo(String userId){
		jsonhelper = new JsonHepler();
		jsonhelper.Addparams("userid",userId);
		// The lowercase key userid is used in both the pair and the query.
		String uri = "?userid=" + userId;
		return jsonhelper.requestGetMap("http://books.example/ios05/myapp/GetUserInfo"+uri, jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 支付
	 * @param postData
	 * @return
	 */
	public Map<String,String> unionPay(String postData){
		jsonhelper = new JsonHepler();
		// postData is appended directly after the Purchase path with nothing in between, so the
		// caller must supply any leading "?" or "/"; for example, "?id=5" yields
		// ".../Purchase?id=5". No pairs are added here.
		return jsonhelper.requestGetMap("http://books.example/ios05/unipay/Purchase"+postData, jsonhelper.ListNameValuePairs);
	}
	
	/**
	 * 搜索服务
	 */
	public Map<String,String> getSchoolListByKeyword(String keyword){
		jsonhelper =new JsonHepler();
		// 关键字要编码，中文和&、#等字符才能原样到达服务器
		String uri = "?name=" + android.net.Uri.encode(keyword);
		// RequestURItoMapX takes only the URL, so the encoded query carries the keyword; for
		// example, "a b" becomes "?name=a%20b".
		return jsonhelper.RequestURItoMapX("http://books.example/ios05/School/GetSchools"+uri);
	}
}
