package com.welvavia.program.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** replies of the server that the parsers read as the screens need them */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

    private static final String SCHOOL = "{\"result\":{\"schoolList\":[{\"schoolID\":1,\"statusCode\":2,\"ProvinceId\":53,"
            + "\"CityId\":5301,\"CountyId\":530102,\"CountyName\":\"五华区\",\"donatedCount\":1,\"totalCount\":2,"
            + "\"ProvinceName\":\"云南省\",\"schoolName\":\"云南省小学\",\"CityName\":\"昆明市\",\"address\":\"\",\"defaultImage\":\"\"}]}}";

    @Test
    public void shortOrEmptyFieldsKeepTheirEntry() {
        // an unpaid order has no pay time
        DonationListModel.LstDonation.clear();
        DonationListModel.parseDR("{\"result\":{\"orderList\":[{\"orderids\":\"1\",\"showorderid\":\"1\",\"ordertype\":\"2\","
                + "\"totalprice\":\"5\",\"paytime\":null,\"bookcount\":\"0\",\"orderflag\":\"0\",\"schoolname\":\"\","
                + "\"schoolid\":\"\",\"schoolUrl\":\"\"}]}}");
        assertEquals("", DonationListModel.LstDonation.get(0).getPaytime());
        // a name no longer than its province and city keeps its whole name
        SchoolsModel.parseShools(SCHOOL);
        assertEquals("云南省小学", SchoolsModel.shoolsL.get(0).getName());
        SchoolsListModel.parseShools(SCHOOL);
        assertEquals("云南省小学", SchoolsListModel.shoolsLs.get(0).getName());
        // AMap's geocoding gives the place as "longitude,latitude" beside the address text
        PositionModel at = PositionModel.parses("{\"info\":\"OK\",\"geocodes\":[{\"formatted_address\":\"云南省昆明市五华区\","
                + "\"location\":\"102.70,25.05\"}]}");
        assertEquals(25.05, at.getLatitude(), 1e-9);
    }

    @Test
    public void codesAndStatusesKeepTheirForm() {
        LoveVoTransferModel.parselo("{\"GivenAway\":[{\"id\":1,\"amount\":0.5,\"passcode\":\"012345\"},"
                + "{\"id\":2,\"amount\":1,\"passcode\":\"98765432109\"}]}");
        assertEquals("012345、98765432109", LoveVoTransferModel.codes);
        // the newest status comes first, in whatever order the server lists them
        List<String> statuses = new ArrayList<>();
        for (OrderStatusModel s : OrderStatusModel.parseOder("{\"result\":{\"orderList\":[{\"orderStatusList\":["
                + "{\"status\":\"3\",\"statusName\":\"\",\"content\":\"\",\"time\":\"\"},"
                + "{\"status\":\"1\",\"statusName\":\"\",\"content\":\"\",\"time\":\"\"},"
                + "{\"status\":\"2\",\"statusName\":\"\",\"content\":\"\",\"time\":\"\"}]}]}}")) {
            statuses.add(s.getStatus());
        }
        assertEquals(Arrays.asList("3", "2", "1"), statuses);
    }
}
