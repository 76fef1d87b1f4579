/*
 * Shows a splash layout for two seconds and then opens MainActivity, while it repeats the last
 * saved login in the background. doInitFindView starts the saved-login request and schedules a
 * one-shot TimerTask. The task runs on the timer thread and posts a message to a Handler, so the
 * activity switch happens on the main thread. Login replies reach LoginAnalysis through
 * onBoardCast. On success it fills the shared SimpleAppliaction.userModel and preferences; on
 * failure it clears the model. The switch to MainActivity does not wait for the reply.
 */
package itmo.news.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.model.LogingModel;
import itmo.news.com.model.UserModel;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.PreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends ITMOBaseActivity{
	private Timer timer = new Timer();  
	private AQuery aq;
	private String username;
	private String password;
	/**
	 * Runs on the Timer's background thread, so it only sends message 1 instead of touching the
	 * UI.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();      
			message.what = 1;      
			handler.sendMessage(message);    
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage starts MainActivity there.
	 */
	private Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg.what == 1) {      
				 startActivity(new Intent(WelcomeActivity.this,MainActivity.class));   
				 finish();  
			} 
			 super.handleMessage(msg);
		 }
	 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		aq = new AQuery(this);
		doInitFindView();
	}
	@Override
	public void doInitFindView() {
		Login();
		timer.schedule(task, 2000);
	}

	public void Login(){
		// A null stored object means no saved login, and nothing is sent.
		LogingModel lm = (LogingModel) CommandHelper.readObject("LOGINGMODEL");
		if (lm!=null) {
			if (lm.getType()!=null){
				if(lm.getType().equals("PHONE")){
					// Kept so LoginAnalysis can save them to preferences only after the phone
					// login succeeds.
					username = lm.getPhone();
					password = lm.getPass();
					CommandHelper.login(aq,this,this,lm.getPhone(),lm.getPass());
				}else if(lm.getType().equals("QQ")){
					CommandHelper.loginQQ(aq, this,this,lm.getQq_name(),lm.getQq_openid(),lm.getQq_gender(),lm.getQq_figureurl(),lm.getQq_access_token(),lm.getQq_expires_time(),lm.getQq_pay_token());
				}else if(lm.getType().equals("WEIXIN")){
					// The stored sex must be a numeric string, or parseInt throws. An unknown type
					// matches no branch and sends nothing.
					CommandHelper.loginWeiXin(aq, this,this,lm.getWeixin_nickname(),lm.getWeixin_openid(),Integer.parseInt(lm.getWeixin_sex()),lm.getWeixin_language(),lm.getWeixin_city(),lm.getWeixin_province(),lm.getWeixin_country(),lm.getWeixin_access_token());
					SimpleAppliaction.resp = null;
				}
			}
		}
	}
	public void LoginAnalysis(final Object... params){
		// Here params[1] is the result code, params[2] the UserModel and params[3] the request
		// url; params[0] is not read.
		if(params[3].equals("http://mobile.newsapp.example/user/login")){
			int rt = Integer.parseInt(params[1].toString());
			if (rt == 1) {
				SimpleAppliaction.userModel = (UserModel) params[2];
				PreferencesUtil.setUsername(username);
				PreferencesUtil.setPassword(password);
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(WelcomeActivity.this, SimpleAppliaction.userModel.getUser_id());
				// Mirrors the user into CyanSdk; both callbacks ignore the outcome.
				AccountInfo  accountInfo = new AccountInfo();
				accountInfo.isv_refer_id=SimpleAppliaction.userModel.getUid();
				accountInfo.nickname=SimpleAppliaction.userModel.getUsername();
				accountInfo.img_url=SimpleAppliaction.userModel.getIcon();
				CyanSdk.getInstance(WelcomeActivity.this).setAccountInfo(accountInfo, new CallBack() {
					@Override
					public void success() {
					}
					@Override
					public void error(CyanException error) {
					}
				});
				setResult(RESULT_OK);
			} else{
				SimpleAppliaction.userModel = null;
			}
		}
		if(params[3].equals("http://mobile.newsapp.example/user/qq")){
			int rt = Integer.parseInt(params[1].toString());
			if (rt == 1) {
				SimpleAppliaction.userModel = (UserModel) params[2];
				// Third-party logins blank the stored phone credentials but keep the icon.
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(WelcomeActivity.this, SimpleAppliaction.userModel.getUser_id());
				// The registration channel is sent only when the user id is non-empty.
				if (SimpleAppliaction.userModel!=null&& !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
					CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
				}
				setResult(RESULT_OK);
			} else{
				SimpleAppliaction.userModel = null;
			}
		}
		if(params[3].equals("http://mobile.newsapp.example/user/weixin")){
			int rt = Integer.parseInt(params[1].toString());
			if (rt == 1) {
				SimpleAppliaction.userModel = (UserModel) params[2];
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(WelcomeActivity.this, SimpleAppliaction.userModel.getUser_id());
				if (SimpleAppliaction.userModel!=null&& !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
					CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
				}
				setResult(RESULT_OK);
			} else{
				SimpleAppliaction.userModel = null;
			}
		}
	}
	@Override
	public void onBoardCast(int what, Object... params) {
		super.onBoardCast(what, params);
		if (what == 1) {
			if(params.length>0){
				LoginAnalysis(params);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops a pending task from opening MainActivity after this activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
