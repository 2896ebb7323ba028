/*
 * Shows the order confirmation screen: the checked cart items from DetermineOrderAdapte, their
 * total count, the price passed in by the caller and the delivery contact saved in the "address"
 * preferences. Tapping the address area opens DetermineAddressActivity, and onResume reloads the
 * saved contact into the labels when the screen returns. Submitting reads the labels back, adds
 * the user id and token from the "user" preferences, and serializes the items. It then posts all
 * of this with a generated order number through the shared Volley queue and reports the outcome in
 * a toast.
 */
package com.zalsatra.vegetablefruitstore.cart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DetermineOrderActivity extends Activity {

    private ListView lv_determine_order_list;
    private TextView tv_username;
    private TextView tv_usertel;
    private TextView tv_address;
    private TextView tv_count_shoping;
    private TextView tv_count_price;
    private DetermineOrderAdapte adapte;
    private final String URL_ORDER = "http://203.0.113.10:8080/shop/products/addOrdersFormCart";
    private final String ADDRESS_FILE = "address";
    private final String USER_FILE = "user";
    /**
     * Total taken from the launching Intent, kept as text and sent unchanged as both amountall and
     * amount.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_determine_order);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_usertel = (TextView) findViewById(R.id.tv_usertel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_count_shoping = (TextView) findViewById(R.id.tv_count_shoping);
        tv_count_price = (TextView) findViewById(R.id.tv_count_price);
        lv_determine_order_list = (ListView) findViewById(R.id.lv_determine_order_list);
        adapte = new DetermineOrderAdapte(this);
        lv_determine_order_list.setAdapter(adapte);

        // The launching Intent must carry extras with a "price" string; getExtras() returns null
        // otherwise and this line throws.
        price = getIntent().getExtras().getString("price");
        tv_count_price.setText("￥" + price);
        tv_count_shoping.setText("共计:" + adapte.count() + "件");

    }

    @Override
    protected void onResume() {

        // Runs on first show and again after returning from DetermineAddressActivity, so values
        // saved while away appear in the labels.
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS_FILE, MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        String tel = sharedPreferences.getString("tel", "");
        String address = sharedPreferences.getString("address", "");
        // The labels change only when all three values are non-empty; otherwise they keep their
        // current text.
        if (!"".equals(username) && !"".equals(tel) && !"".equals(address)) {
            tv_username.setText(username);
            tv_usertel.setText(tel);
            tv_address.setText(address);
        }
        super.onResume();
    }

    /**
     * Click handler chosen by view id; only the address row sets intent, so startActivity runs
     * just for that case.
     */
    public void myClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_determine_order_back:
                finish();
                break;
            case R.id.layout_determine_address:
                intent = new Intent(DetermineOrderActivity.this, DetermineAddressActivity.class);
                break;
            case R.id.btn_commit_list:
                // Concatenation with "" turns each CharSequence into a String; the order uses
                // whatever the labels show, including the layout's own text if no address was
                // loaded.
                String username = "" + tv_username.getText();
                String tel = "" + tv_usertel.getText();
                String address = "" + tv_address.getText();
                SharedPreferences sharedPreferences = getSharedPreferences(USER_FILE, MODE_PRIVATE);
                // Empty strings are sent when no user is stored.
                String u_id = sharedPreferences.getString("id", "");
                String token = sharedPreferences.getString("token", "");

                String json = adapte.toJson();
                String orderno = getOutTradeNo();
                commitOrder(token, u_id, username, tel, address, price, price, json, orderno);

                break;
            default:
                break;

        }
        if (intent != null)
            startActivity(intent);

    }

    //提交订单
    public void commitOrder(final String token, final String u_id, final String username, final String telephone,
                            final String address, final String amountall, final String amount, final String json, final String orderno) {
        // Builds a form POST whose fields come from getParams; Volley calls the listeners when the
        // request completes, so commitOrder returns before the server answers.
        RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A success toast appears only when both "res" and "state" are the
                            // string "true"; any other reply, or a missing key that makes get()
                            // throw, shows nothing apart from a printed stack trace.
                            JSONObject jsonObject = new JSONObject(response);

                            String res = jsonObject.get("res").toString();
                            String state = jsonObject.get("state").toString();
                            if (!"".equals(res)) {
                                if (("true").equals(res) & ("true").equals(state)) {
                                    Toast.makeText(DetermineOrderActivity.this, "提交订单成功！", 300).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, including HTTP error statuses, gets the same
                        // no-network message.
                        Toast.makeText(DetermineOrderActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // Posted as form fields; the constant entries are sent with the same values for
                // every order, and orderList holds the item JSON from the adapter.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("u_id", u_id);
                map.put("username", username);
                map.put("telephone", telephone);
                map.put("address", address);
                map.put("couponamount", "0");
                map.put("info", "1");
                map.put("shipfee", "1");
                map.put("paymethod", "4");
                map.put("orderno", orderno);
                map.put("delivertime", "1");
                map.put("amountall", amountall);
                map.put("amount", amount);
                map.put("invoice", "0");
                map.put("invoice_type", "0");
                map.put("invoice_title", "1");
                map.put("orderList", json);

                return map;


            }
        };
        reQueue.add(stringRequest);
    }

    public  String getOutTradeNo() {
        // Builds the order number from a 10-character month-day-time stamp followed by a random
        // int, cut to 15 characters; for example "0312094530" plus "1847362910" gives
        // "031209453018473".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        //得到系统的日期
        String key = format.format(date);


        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

}
