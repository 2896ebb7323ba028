/*
 * Shows server-supplied HTML in a WebView. On create it opens a loading dialog and posts an empty
 * form to the server-info endpoint. When the reply's "res" object holds "s_info", it loads that
 * HTML and dismisses the dialog. The back button closes the screen.
 */
package com.zalsatra.vegetablefruitstore.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfoActivity extends Activity {

    private final String URL_SERVER_INFO = "http://203.0.113.10:8080/shop/getServersInfo";
    private WebView web_server_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_serverinfo_activity);

        web_server_info = (WebView) findViewById(R.id.web_server_info);

        getServerInfo();

    }

    /**
     * Only the back button id is handled; other views are ignored.
     */
    public void myClick(View view) {

        switch (view.getId()) {
            case R.id.btn_serverinfo_back:
                finish();
                break;

        }
    }

    //服务器详情
    public void getServerInfo() {

        // The dialog is dismissed from the listeners, so it stays up until a reply or a network
        // error arrives.
        final ProgressDialog pd = ProgressDialog.show(ServerInfoActivity.this, "加载中", "正为你拼命加载中....请稍后！");
        // The worker thread only creates and enqueues the request; Volley delivers the listener
        // callbacks on the main thread, where the WebView and dialog are touched.
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequestQueue reQueue = VegetableApplication.getRequestQueue(ServerInfoActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        URL_SERVER_INFO,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String res = jsonObject.get("res").toString();
                                    // An empty "res" means there is no content: the dialog closes
                                    // and the WebView stays blank.
                                    if ("".equals(res)) {
                                        pd.dismiss();
                                    } else {
                                        JSONObject object = ((JSONObject) jsonObject.get("res"));
                                        String s_info = object.get("s_info").toString();

                                        // The MIME type carries the charset, and a null encoding
                                        // means the data is not treated as base64.
                                        web_server_info.loadData(s_info, "text/html; charset=UTF-8", null);

                                        // Keeps the dialog up for another half second after
                                        // loading starts; this runs on the main thread.
                                        Thread.sleep(500);
                                        pd.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pd.dismiss();
                                // Any request failure closes the dialog before showing the
                                // no-network toast.
                                Toast.makeText(ServerInfoActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // No parameters are sent, so the POST body is an empty form.
                        Map<String, String> map = new HashMap<String, String>();
                        return map;
                    }
                };
                reQueue.add(stringRequest);
            }
        }).start();
    }
}
