/*
 * Checks the small helpers with fixed inputs: MD5 as lowercase hex, minute arithmetic, date
 * formats and ordering, and JSON conversion that drops empty fields and turns bad input into null.
 */
package com.ixrovex.yqt.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrovex.yqt.common.web.support.Result;
import com.ixrovex.yqt.pay.pojo.CreatePayOrderRequest;

import java.util.Map;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void md5DatesAndJson() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));

        // Adding 15 minutes to 23:50 on the last day of the year must roll over the hour, the day
        // and the year, giving 00:05 on the next day.
        assertEquals("2020-01-01 00:05:00", DateUtil.getDateTimeArithmetic("2019-12-31 23:50:00", 15));
        assertEquals("20200101000500", DateUtil.getDateTimeStr(DateUtil.convertFromString("2020-01-01 00:05:00")));
        assertTrue(DateUtil.compareDate(DateUtil.convertFromString("2020-01-01 10:00:00"),
                DateUtil.convertFromString("2020-01-01 09:59:00")));
        assertFalse(DateUtil.compareDate(DateUtil.convertFromString("2020-01-01 09:59:00"),
                DateUtil.convertFromString("2020-01-01 10:00:00")));

        CreatePayOrderRequest request = new CreatePayOrderRequest();
        request.setOutOrderId("O-1");
        request.setPayAmt(100);
        request.setOrderDesc("");
        Map<String, Object> json = JSONUtils.json2map(JSONUtils.obj2json(request));
        // Only outOrderId and payAmt may appear: the empty orderDesc is left out, along with every
        // field that was never set.
        assertEquals(2, json.size());
        assertEquals(100, json.get("payAmt"));

        // The JSON uses single quotes, so the parser must accept them; data comes back as a Map,
        // which map2pojo turns into a typed object.
        Result<?> result = JSONUtils.json2pojo("{'responseCode':'SUCCESS','responseMsg':'ok','data':{'outOrderId':'O-1'}}", Result.class);
        assertEquals("SUCCESS", result.getResponseCode());
        assertEquals("O-1", JSONUtils.map2pojo((Map<?, ?>) result.getData(), CreatePayOrderRequest.class).getOutOrderId());
        assertNull(JSONUtils.json2pojo("not json", Result.class));
    }
}
