package com.zalsatra.vegetablefruitstore.postresours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsatra.vegetablefruitstore.ShopCase;

import org.junit.Test;

/** ConnectWeb.sendPost, pointed at the stand-in's own address. */
public class ConnectWebTest extends ShopCase {

	@Test
	public void postsTheFieldsAndReturnsTheBodyOrEmptyOnFailure() throws Exception {
		String url = "http://127.0.0.1:" + server.port() + "/shop/" + StaticMember.UserLogin;
		String body = ConnectWeb.sendPost(url, new String[] {"u_tel", "u_psw"}, new String[] {"13800138000", "123456"});
		assertTrue(body, body.contains("\"u_name\":\"张三\""));
		assertEquals("", ConnectWeb.sendPost("http://127.0.0.1:9/shop/" + StaticMember.UserLogin,
				new String[] {"u_tel"}, new String[] {"13800138000"}));
	}
}
