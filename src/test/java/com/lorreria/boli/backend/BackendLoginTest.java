package com.lorreria.boli.backend;

import static com.lorreria.boli.Session.post;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import aym.util.json.JsonMap;
import stub.Backend;

/** The login round trip against the stand-in backend, over https through the hosts and trust setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendLoginTest {
    @Test
    public void theCodeFromTheLogLogsInAWrongCodeIsRefusedAndANewLoginEndsTheOldSession() throws Exception {
        Backend.start();
        String tel = "13912340001";
        assertEquals("true", post("mobilecode", "tel=" + tel).getString("status"));
        String code = Backend.lastCode(tel);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("false", post("userlogin", "tel=" + tel + "&code=" + wrong + "&phoneid=lorreria1").getString("status"));

        JsonMap<String, Object> login = post("userlogin", "tel=" + tel + "&code=" + code + "&phoneid=lorreria1");
        assertEquals(tel, login.getJsonMap("data").getString("tel"));
        String userid = login.getJsonMap("data").getString("id");
        assertEquals("true", post("loginstatus", "userid=" + userid + "&phoneid=lorreria1").getString("status"));
        assertEquals("false", post("userlogin", "tel=" + tel + "&code=" + code + "&phoneid=lorreria1").getString("status"));

        post("mobilecode", "tel=" + tel);
        post("userlogin", "tel=" + tel + "&code=" + Backend.lastCode(tel) + "&phoneid=lorreria2");
        assertEquals("false", post("loginstatus", "userid=" + userid + "&phoneid=lorreria1").getString("status"));
    }
}
