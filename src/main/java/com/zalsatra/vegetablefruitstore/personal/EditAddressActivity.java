/*
 * Shows one saved delivery address and lets the user edit or delete it. The address arrives as a
 * MyAddressBean in the launching Intent; its id and default flag drive both actions. Save runs
 * cheakEditInfo, which requires every field to be filled and the phone number and name to match
 * their patterns before editAddress posts the fields with the user id and token from the "user"
 * preferences file. Delete is refused for the default address; otherwise delAddress posts the ids.
 * Both requests show a progress dialog, read "res" and "state" from the JSON reply, and finish the
 * activity on success. A successful save of a default address is also copied into the "address"
 * preferences file.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.utils.MyAddressBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址详情
 */
public class EditAddressActivity extends Activity {

    private EditText et_editaddress_username;//收件人
    private EditText et_editaddress_tel;//收件人电话
    private EditText et_editaddress_address;//收件地址
    private EditText et_editaddress_address_details;//详细地址
    private CheckBox cb_editaddress_ismoren;//默认地址
    /**
     * Set once in onCreate from the Intent; supplies the address id for both requests and the
     * isdefault flag that the checkbox and the delete guard use.
     */
    private MyAddressBean myAddress;//地址实体类

    /**
     * The constants below are the POST form keys used in getParams, plus the two preferences file
     * names.
     */
    private final String URL_EDITADDRESS = "http://203.0.113.10:8080/caiyunlai/users/editAddress";
    private final String URL_DELADDRESS = "http://203.0.113.10:8080/caiyunlai/users/delAddress";
    private final String A_ID = "a_id";//地址ID用于更改和删除地址
    private final String U_ID = "u_id";//用户ID
    private final String U_NAME = "username";//收件人名字
    private final String TEL = "telephone";//收件人电话
    private final String PRO = "proname";//省份
    private final String CITY = "cityname";//城市
    private final String DIS = "disname";//镇
    private final String ADDRESS = "address";//详细地址
    private final String ISDEFAULT = "isdefault";//是否默认地址
    private final String TOKEN = "token";//访问请求码
    private final String USER_FILE = "user";//用户SharedPreferences文件名称
    private final String ADDRESS_FILE = "address";//收件人SharedPreferences文件保存默认地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_editaddress_activity);

        et_editaddress_username = (EditText) findViewById(R.id.et_editaddress_username);
        et_editaddress_tel = (EditText) findViewById(R.id.et_editaddress_tel);
        et_editaddress_address = (EditText) findViewById(R.id.et_editaddress_address);
        et_editaddress_address_details = (EditText) findViewById(R.id.et_editaddress_address_details);
        cb_editaddress_ismoren = (CheckBox) findViewById(R.id.cb_editaddress_ismoren);
        // The launching Intent must carry a MyAddressBean under "address"; without it the setText
        // calls below fail on a null bean.
        myAddress = (MyAddressBean) getIntent().getSerializableExtra("address");
        et_editaddress_username.setText(myAddress.getUsername());
        et_editaddress_tel.setText(myAddress.getTelephone());
        // This single address field is filled from the bean's province value.
        et_editaddress_address.setText(myAddress.getPro());
        et_editaddress_address_details.setText(myAddress.getAddress());
        // A default address ("1") shows a checked, disabled box, so it cannot be unset here. Any
        // other value, including null, leaves the box unchecked and editable.
        if("1".equals(myAddress.getIsdefault())){
            cb_editaddress_ismoren.setChecked(true);
            cb_editaddress_ismoren.setEnabled(false);
        }else{
            cb_editaddress_ismoren.setChecked(false);
        }

    }

    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_editaddress_back:
                EditAddressActivity.this.finish();
                break;
            case R.id.btn_editaddress_del://删除地址
                String a_id = myAddress.getId();
                SharedPreferences sharedPreferences = getSharedPreferences(USER_FILE,MODE_PRIVATE);
                String u_id = sharedPreferences.getString("id","暂无");
                String token = sharedPreferences.getString("token","暂无");
                // Deleting the default address is refused before any request is sent, matching the
                // disabled checkbox.
                if("1".equals(myAddress.getIsdefault())){
                    Toast.makeText(EditAddressActivity.this,"亲！此地址为默认地址不能删除哦！",300).show();
                }else {
                    delAddress(u_id,a_id,token);
                }
                break;
            case R.id.btn_editaddress_save://保存地址
                cheakEditInfo();
                break;
        }
    }

    /**
     * 验证编辑地址的信息
     * */
    public void cheakEditInfo(){
        String userName = et_editaddress_username.getText()+"";
        String userTel = et_editaddress_tel.getText()+"";
        String address = et_editaddress_address.getText()+"";
        String address_details = et_editaddress_address_details.getText()+"";
        String a_id = myAddress.getId();
        // All four fields must be non-empty; otherwise the toast at the end of this method is
        // shown.
        if(!"".equals(userName)&&!"".equals(userTel)&&!"".equals(address)&&!"".equals(address_details)){
            // The phone check runs before the name check, and only the field that failed is
            // cleared.
            if(!isMobileNum(userTel)){
                Toast.makeText(EditAddressActivity.this,"亲！你的手机号码格式不正确哦！",300).show();
                et_editaddress_tel.setText("");
            }else{
                if(!isName(userName)){
                    Toast.makeText(EditAddressActivity.this,"亲！请输入正确的名字哦！",300).show();
                    et_editaddress_username.setText("");
                }else{
                    SharedPreferences sharedPreferences = getSharedPreferences(USER_FILE, MODE_PRIVATE);
                    String u_id = sharedPreferences.getString("id", "暂无");
                    String token = sharedPreferences.getString("token", "暂无");
                    String isdefault;
                    // The checkbox maps to "1" or "0", the same encoding that onCreate reads from
                    // the bean.
                    if (cb_editaddress_ismoren.isChecked()) {
                        isdefault = "1";
                    } else {
                        isdefault = "0";
                    }
                    //保存地址
                    editAddress(a_id,u_id,userName,userTel,address,address,address,address_details,isdefault,token);
                }
            }
        }else {
            Toast.makeText(EditAddressActivity.this,"亲！编辑的信息不能为空哦！",300).show();
        }
    }

    /**
     * 验证手机号码
     * */
    public static boolean isMobileNum(String mobiles){
        // Requires exactly 11 digits, starting with 1 and then 3 to 8; e.g. 13812345678 matches,
        // while 12812345678 or a 12-digit string fails because matches() checks the whole input.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证正式的名字
     * */
    public static boolean isName(String name) {
        // Accepts 2 to 5 characters in the range U+4E00 to U+9FA5, optionally followed by more
        // such runs, each joined by a middle dot; e.g. a single character or six in a row fails,
        // and two three-character runs joined by "·" pass.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]{2,5}(?:·[\u4e00-\u9fa5]{2,5})*");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 保存地址
     * */
    public void editAddress(final String a_id,final String u_id, final String username, final String tel, final String pro, final String city, final String dis, final String address, final String isdefault, final String token){
        final ProgressDialog pd=ProgressDialog.show(this,"修改地址","正在为你修改地址....请稍后！");
        RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_EDITADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String res = jsonObject.get("res")+"";//查询码
                            // optString returns "" for a missing "state", so the reply is then
                            // treated as success, whereas a missing "res" makes get throw
                            // JSONException.
                            String state = jsonObject.optString("state");
                            if ("".equals(res) || "false".equals(state)) {//网络或服务器出错，或服务器拒绝
                                pd.dismiss();
                            } else {
                                // Reads the checkbox when the reply arrives. The saved address is
                                // the detail text, because editAddress receives address_details as
                                // its address parameter.
                                if(cb_editaddress_ismoren.isChecked()){
                                    saveAddressInfo(username,tel,address);
                                }
                                // Toast and finish happen only after the dialog is dismissed;
                                // finishing returns to the screen that opened this one.
                                Thread.sleep(500);
                                pd.dismiss();
                                Toast.makeText(EditAddressActivity.this,"恭喜你,地址修改成功！",300).show();
                                EditAddressActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(EditAddressActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();//提示信息
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                map.put(U_ID,u_id);
                map.put(A_ID,a_id);
                map.put(U_NAME,username);
                map.put(TEL,tel);
                map.put(PRO,pro);
                map.put(CITY,city);
                map.put(DIS,dis);
                map.put(ADDRESS,address);
                map.put(ISDEFAULT,isdefault);
                map.put(TOKEN,token);
                return map;
            }
        };
        reQueue.add(stringRequest);
    }

    /**
     * 删除地址
     * */
    public void delAddress(final String u_id, final String a_id, final String token){
        // Follows the same request and response pattern as editAddress, but sends only the user
        // id, address id and token.
        final ProgressDialog pd=ProgressDialog.show(this,"删除地址","正在为你删除地址....请稍后！");
        RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_DELADDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String res = jsonObject.get("res")+"";//查询码
                            String state = jsonObject.optString("state");
                            // As in editAddress, an empty res or a state of "false" only dismisses
                            // the dialog and leaves the screen open.
                            if ("".equals(res) || "false".equals(state)) {//网络或服务器出错，或服务器拒绝
                                pd.dismiss();
                            } else {
                                Thread.sleep(500);
                                pd.dismiss();
                                Toast.makeText(EditAddressActivity.this,"恭喜你,地址删除成功！",300).show();
                                EditAddressActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(EditAddressActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();//提示信息
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                map.put(U_ID,u_id);
                map.put(A_ID,a_id);
                map.put(TOKEN,token);
                return map;
            }
        };
        reQueue.add(stringRequest);
    }

    /**
     * 保存默认收件人信息：收件人名字，电话，地址
     * */
    public void saveAddressInfo(String username, String tel, String address){
        // Overwrites the three default-recipient entries in the "address" preferences file; commit
        // writes them synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username",username);
        editor.putString("tel",tel);
        editor.putString("address",address);
        editor.commit();
    }

}
