package me.zalverel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;

import me.zalverel.bean.resp.CustomerConfigResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonConverterTest {

    @Test
    public void parsesTheConfigAnswerIntoItsBean() {
        CustomerConfigResp resp = new GsonConverter().call(
                "{\"status\":\"200\",\"msg\":\"ok\",\"data\":{\"single_betting_limit\":\"5000\",\"mqtt_dns\":\"tcp://127.0.0.1:1883\"}}",
                CustomerConfigResp.class);
        assertEquals("200", resp.getStatus());
        assertEquals("5000", resp.getData().getSingle_betting_limit());
        assertEquals("tcp://127.0.0.1:1883", resp.getData().getMqtt_dns());
    }

    @Test
    public void emptyAnswerGivesNullAndEmptyList() {
        GsonConverter converter = new GsonConverter();
        assertNull(converter.call("", CustomerConfigResp.class));
        List<CustomerConfigResp> list = converter.callList(null, CustomerConfigResp.class);
        assertEquals(0, list.size());
    }
}
