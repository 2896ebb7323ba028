/*
 * Lets a logged-in user change their password. myClick reads three text fields and the "user"
 * SharedPreferences file, and only calls changePassWord once every field is filled, the old
 * password matches the stored one and both new entries agree. changePassWord shows a progress
 * dialog and posts the user id, old password, new password and token as form fields through the
 * application's shared Volley queue. The reply's "res" and "state" values choose the outcome: an
 * expired token opens LoginActivity, other refusals show a failure toast, and success clears the
 * stored password, marks PersonalFragment as logged out and hands over to LoginActivity.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 修改密码界面
 *
 */
public class ChangePasswordActivity extends Activity {


    /**
     * Bound in onCreate and read by myClick: old password, new password and the repeated new
     * password.
     */
    private EditText et_channge_old_password;
    private EditText et_channge_new_password;
    private EditText et_channge_new2_password;

    /**
     * The four keys below name the POST form fields built in getParams; USER_FILE is the same
     * preferences file that myClick opens by the literal "user".
     */
    private final String URL_CHANGE_PASSWORD = "http://203.0.113.10:8080/caiyunlai/users/changePassword";
    private final String U_ID = "u_id";//用户ID
    private final String U_PSW_OLD = "u_psw_old";//用户旧密码
    private final String U_PSW_NEW = "u_psw_new";//用户新密码
    private final String TOKEN = "token";//访问请求码
    private final String USER_FILE = "user";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_change_password_activity);

        et_channge_old_password= (EditText)findViewById(R.id.et_channge_old_password);
        et_channge_new_password= (EditText)findViewById(R.id.et_channge_new_password);
        et_channge_new2_password= (EditText)findViewById(R.id.et_channge_new2_password);


    }

    /**
     * Dispatches by view id: the exit button closes the screen and the submit button runs the
     * checks below.
     */
    public void myClick(View v){
        switch (v.getId()){
            case R.id.btn_change_password_exit:
                finish();
                break;
            case R.id.btn_change_password:
                // Appending "" turns the Editable into a String, so an empty field becomes "" and
                // the emptiness checks below can compare against it.
                String old_password = et_channge_old_password.getText()+"";
                String new_password = et_channge_new_password.getText()+"";
                String new2_password = et_channge_new2_password.getText()+"";
                // A missing id or token falls back to placeholder text, which is sent to the
                // server as is. A missing password falls back to "", and since an empty old
                // password is rejected first, the old-password check can then never pass.
                SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
                String psw = sharedPreferences.getString("password","");
                String id = sharedPreferences.getString("id","暂无");
                String token = sharedPreferences.getString("token","暂无");
                // Checks run in order (empty fields, wrong old password, mismatched new
                // passwords), so only the first failing check shows a toast.
                if("".equals(old_password)||"".equals(new_password)||"".equals(new2_password)){
                    Toast.makeText(ChangePasswordActivity.this,"亲！你有信息忘记填了哦！",300).show();
                }else {
                    if(!psw.equals(old_password)){
                        Toast.makeText(ChangePasswordActivity.this,"亲！你旧密码不对哦！",300).show();
                        // Only the field that failed is cleared, so the user retypes just that
                        // entry.
                        et_channge_old_password.setText("");
                    }else{
                        if(!new_password.equals(new2_password)){
                            Toast.makeText(ChangePasswordActivity.this,"亲！你两次新密码不匹配哦！",300).show();
                            et_channge_new_password.setText("");
                            et_channge_new2_password.setText("");
                        }else {
                            changePassWord(id,old_password,new_password,token);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 修改密码
     * */
    public void changePassWord(final String u_id, final String u_psw_old, final String u_psw_new, final String token){
        // The dialog stays up until a response or error listener dismisses it.
        final ProgressDialog pd = ProgressDialog.show(this,"修改密码","正在为你修改密码...请稍后！");
        RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Appending "" turns any JSON value into text, so a numeric 4000
                            // becomes "4000" and a boolean false becomes "false". get throws
                            // JSONException when the key is absent, and the catch below then
                            // dismisses the dialog.
                            String res = jsonObject.get("res")+"";//查询码
                            String state = jsonObject.get("state")+"";
                            if ("".equals(res)) {//网络或服务器出错
                                pd.dismiss();
                            } else {
                                if("false".equals(state)){//查询失败
                                    // The code treats res "4000" with state "false" as an expired
                                    // token and sends the user back to LoginActivity.
                                    if("4000".equals(res)){//token失效
                                        Thread.sleep(500);
                                        pd.dismiss();
                                        Toast.makeText(ChangePasswordActivity.this, "token失效请重新登录！", 300).show();//提示信息
                                        Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                    }else {//其他失败，如服务器认为旧密码不对
                                        pd.dismiss();
                                        Toast.makeText(ChangePasswordActivity.this, "亲！修改密码失败了哦！", 300).show();
                                    }
                                }else {
                                    // Any state other than "false", such as "true", counts as
                                    // success.
                                    Thread.sleep(500);
                                    pd.dismiss();
                                    Toast.makeText(ChangePasswordActivity.this, "恭喜您，修改密码成功。请重新登录", 300).show();
                                    // Clearing the login flag and the saved password forces a
                                    // fresh login with the new password.
                                    PersonalFragment.isLogin = false;
                                    SharedPreferences sharedPreferences = getSharedPreferences(USER_FILE,MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("password","");
                                    editor.commit();
                                    Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    ChangePasswordActivity.this.finish();
                                }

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
                // Volley calls this for network failures and error responses, so the dialog is
                // dismissed here as well.
                pd.dismiss();
                Toast.makeText(ChangePasswordActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();//提示信息
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                map.put(U_ID,u_id);
                map.put(U_PSW_OLD,u_psw_old);
                map.put(U_PSW_NEW,u_psw_new);
                map.put(TOKEN,token);
                return map;
            }
        };
        reQueue.add(stringRequest);
    }
}
