/*
 * Shows one gift pack's details, taken from the "gift" intent extra, and lets a logged-in user
 * either claim it through a captcha dialog or copy a code they already hold. Every network reply
 * comes back through onBoardCast. There, `what` 1 is a success, 3 a failure and 100 a captcha
 * image, and params[0] names the request URL, so each reply can be routed. Claiming runs as
 * follows: the button tap calls initShowDialog, which loads cookies and fetches a captcha; the
 * dialog's exit callback submits the typed code; a status-1 reply copies the code and posts
 * message 99 to reload the gift. onRestart sets IsCheck, which turns the next captcha and claim
 * replies into a session check that can log in again from the saved account.
 */
package itmo.news.com.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.fragment.UserFragment;
import itmo.news.com.model.GameModel;
import itmo.news.com.model.GiftModel2;
import itmo.news.com.model.LogingModel;
import itmo.news.com.model.UserModel;
import itmo.news.com.utils.AnimationUtils;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.DateUtil;
import itmo.news.com.utils.FileUtil;
import itmo.news.com.utils.NetWorkUtil;
import itmo.news.com.utils.PhotoUtil;
import itmo.news.com.utils.PreferencesUtil;
import itmo.news.com.utils.ToastUtil;
import itmo.news.com.utils.app.AppManager;
import itmo.news.com.utils.app.InstalledAppInfo;
import itmo.news.com.view.GetGiftDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:礼包详情
 */
public class GiftDetailActivity extends ITMOBaseActivity implements GetGiftDialog.OnGetGiftClickListener, View.OnClickListener {
    private AQuery aq; //用于加载网络请求
    private LinearLayout mLinearLayoutLoading; //加载中布局
    private LinearLayout mLinearLayoutBack; //标题栏返回按钮
    private TextView mTitle; //标题栏标题
    private RelativeLayout mRelativeLayoutError; //网络请求失败页面
    private TextView mTextViewRefresh; //网络重新刷新按钮
    private TextView tv_fit;//适应条件
    private TextView tv_get;//领取条件
    private TextView tv_totime;//有效日期
    private GameModel gameModel; //游戏对象
    private GiftModel2 model; //礼包对象
    private RelativeLayout mRelativeLayoutGameDetail; //游戏详情
    private ImageView img_cover; //游戏图标
    private TextView tv_getGift;//领取礼包按钮
    private LinearLayout ll_gift;
    private TextView tv_gift_number;
    private LinearLayout ll_gift_number;
    private TextView tv_gift_count;
    private TextView tv_gift_surpuls;
    private TextView tv_giftName;
    private GetGiftDialog giftDialog; //输入验证码对话框
    private EditText dialogEdit; //输入验证码框
    private ImageView dialogImage; //显示验证码
    private Bitmap bitmap; //验证码图片
    private TextView tv_fit_text; //适应条件标题
    private View v_fit_view; //适应条件下方分割线
    private String EditCode; //保存输入的验证码
    /**
     * cookieName and cookieValus are parallel lists, where the same index pairs a cookie name with
     * its value. They are sent with every captcha and claim request.
     */
    private List<String> cookieName = new ArrayList<String>();
    private List<String> cookieValus = new ArrayList<>();
    /**
     * True only from onRestart until the next claim reply. While it is set, a captcha reply
     * resubmits the claim instead of showing the image, and the claim reply is read only for a
     * lost-session message.
     */
    private boolean IsCheck = false;
    private String giftId;     //礼包ID
    private TextView tv_description;//描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_detail);
        // model must be non-null here, because doInitData dereferences it straight away.
        model = getIntent().getParcelableExtra("gift");
        gameModel = getIntent().getParcelableExtra("game");

        doInitFindView();
        // Binding the loading layout as progress makes requests show it while they run. This needs
        // doInitFindView to have run first, because that is where mLinearLayoutLoading is
        // assigned.
        aq = new AQuery(this).progress(mLinearLayoutLoading);
        doInitData();
    }

    @Override
    public void doInitFindView() {
        tv_fit_text = (TextView) findViewById(R.id.activity_gift_fit_text);
        v_fit_view = findViewById(R.id.activity_gift_fit_view);
        mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
        mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
        mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_fit = (TextView) findViewById(R.id.tv_gift_fit);
        tv_get = (TextView) findViewById(R.id.tv_gift_get);
        tv_totime = (TextView) findViewById(R.id.tv_gift_totime);
        ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
        img_cover = (ImageView) findViewById(R.id.img_cover);
        ll_gift_number = (LinearLayout) findViewById(R.id.ll_gift_number);
        tv_giftName = (TextView) findViewById(R.id.tv_giftName);
        tv_gift_surpuls = (TextView) findViewById(R.id.tv_gift_surpuls);
        tv_gift_count = (TextView) findViewById(R.id.tv_gift_count);
        tv_gift_number = (TextView) findViewById(R.id.tv_gift_number);
        tv_getGift = (TextView) findViewById(R.id.tv_getGift);
        tv_description = (TextView) findViewById(R.id.tv_gift_description);


        mLinearLayoutBack.setOnClickListener(this);
        mTextViewRefresh.setOnClickListener(this);
        tv_getGift.setOnClickListener(this);

        // The dialog is built once and reused for every claim. Its confirm callback is this
        // activity's exit().
        giftDialog = new GetGiftDialog(this);
        giftDialog.SetGetGiftListener(this);
        giftDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void doInitData() {
        mTitle.setText(R.string.gift_detail);
        AnimationUtils.addTouchLight(tv_getGift);
        //礼包
        tv_giftName.setText(model.getName());
        // Remaining stock and total read as one fraction: a surplus of 5 and a count of 20 display
        // as "5/20".
        tv_gift_surpuls.setText(String.valueOf(model.getSurplus())+"/");
        tv_gift_count.setText(String.valueOf(model.getCount()));
        tv_gift_number.setText(model.getNumber());

        // The fit header, its divider and its text are hidden or shown together, so no empty
        // section is left behind.
        if (model.getFit() == null || model.getFit().equals("")) {//适应游戏条件为空
            tv_fit_text.setVisibility(View.GONE);
            v_fit_view.setVisibility(View.GONE);
            tv_fit.setVisibility(View.GONE);
        } else {
            tv_fit_text.setVisibility(View.VISIBLE);
            v_fit_view.setVisibility(View.VISIBLE);
            tv_fit.setVisibility(View.VISIBLE);
            tv_fit.setText(model.getFit());
        }
        tv_get.setText(model.getGet());
        tv_totime.setText("有效日期: " + DateUtil.getStrTime_ymd(model.getStart_time()) + " 至  " + DateUtil.getStrTime_ymd(model.getEnd_time()));
        PhotoUtil.displayImage(model.getIcon(), img_cover);
        tv_description.setText( FileUtil.guoHtml(model.getDescription()));

        // A non-empty number with a status other than 3 means the user already holds a code, so
        // the code row is shown and the button becomes the copy action. onClick recognises that
        // action by the button's text.
        if (TextUtils.isEmpty(model.getNumber()) || model.getStatus() == 3) {
            ll_gift.setVisibility(View.VISIBLE);
            ll_gift_number.setVisibility(View.GONE);
        } else {
            ll_gift.setVisibility(View.GONE);
            ll_gift_number.setVisibility(View.VISIBLE);

            tv_getGift.setText(R.string.gift_copy);
            tv_getGift.setBackground(getResources().getDrawable(
                    R.drawable.fragment_gift_getgift3));
        }

        // These checks run in order, and each later one overwrites the button text. With a number
        // present, status 0 and surplus 0, the button ends on gift_none and the code row is hidden
        // again.
        if (model.getStatus() == 0) {
            tv_getGift.setText(R.string.gift_end);
            tv_getGift.setBackground(getResources().getDrawable(
                    R.drawable.fragment_gift_getgift3));
        }
        if (model.getSurplus() == 0) {
            tv_getGift.setText(R.string.gift_none);
            tv_getGift.setBackground(getResources().getDrawable(
                    R.drawable.fragment_gift_getgift3));
            ll_gift.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.VISIBLE);
            ll_gift_number.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // The progress dialog is closed for every callback, failures included, so a reload started
        // from the handler or from onActivityResult always clears it.
        closeProgressDialog();

        if (what == 1 && params.length > 0) {
            // The gift-detail reload reply carries a refreshed GiftModel2 in params[1]. Re-running
            // doInitData redraws every view from it.
            if (params[0].equals("http://mobile.news.example/user/libaoone?id=%s")) {
                model = (GiftModel2) params[1];
                mRelativeLayoutError.setVisibility(View.GONE);
                doInitData();
            }
            // LoginAnalysis reads params[3] on every what-1 reply and acts only when it matches
            // one of the three login URLs.
            LoginAnalysis(params);

            // In a claim reply, params[1] is the server message, params[2] the status and
            // params[3] the gift code.
            if (params[0].equals("http://mobile.news.example/user/libaolingqu20?gift_id=%s")) {
                if (IsCheck) {
                    IsCheck = false;

                    // In check mode, only this exact server message is taken as a lost session:
                    // the global user is cleared and a login with the saved account is started.
                    if (params[1].toString().equals("获取题目失败")) {
                        SimpleAppliaction.userModel = null;
                        Login();
                    }
                } else {
                    int status = Integer.parseInt(params[2].toString());
                    String msg = params[1].toString();
                    String number = params[3].toString();
                    if (status == 1) {//获取礼包成功
                        giftDialog.dismiss();
                        // The reload is posted through the handler, so it runs after this callback
                        // returns rather than inside it.
                        Message msgs = new Message();
                        msgs.what = 99;
                        handler.sendMessage(msgs);
                        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        c.setText(number);
                        ToastUtil.showShort(this, "领取成功");
                    } else if (status == 0) {//获取礼包失败
                        giftDialog.dismiss();
                        ToastUtil.showShort(this, msg);
                    } else {//验证码错误
                        giftDialog.dismiss();
                        // After a wrong captcha, a new image is requested so the next attempt is
                        // made against a fresh code on the same cookies.
                        CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);
                        ToastUtil.showShort(this, msg);
                    }
                }
            }
        }
        // A failed request shows the error page, whose refresh button retries the gift reload.
        if (what == 3) {
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }
        if (what == 100 && params.length > 0) {
            if (IsCheck) {

                // In check mode the captcha is not shown. The claim is resubmitted with the
                // EditCode kept from the last exit(), and its reply lands in the IsCheck branch
                // above.
                GetGift();
            } else {
                // dialogImage is assigned in initShowDialog. A null bitmap leaves the previous
                // image in place.
                bitmap = (Bitmap) params[1];
                if (bitmap != null) {
                    dialogImage.setImageBitmap(bitmap);
                }
            }


        }

    }

    //使用保存的账号重新登录
    public void Login() {
        // The saved account is stored under "LOGINGMODEL", and its type selects phone, QQ or
        // WeChat login. With no saved account or an unknown type, nothing is sent.
        LogingModel lm = (LogingModel) CommandHelper.readObject("LOGINGMODEL");
        if (null != lm && null != lm.getType()) {
            if (lm.getType().equals("PHONE")) {
                // The phone credentials are kept in fields so that LoginAnalysis can write them to
                // preferences once the login reply succeeds.
                username = lm.getPhone();
                password = lm.getPass();
                CommandHelper.login(aq, this, this, lm.getPhone(), lm.getPass());
            } else if (lm.getType().equals("QQ")) {
                CommandHelper.loginQQ(aq, this, this, lm.getQq_name(), lm.getQq_openid(), lm.getQq_gender(), lm.getQq_figureurl(), lm.getQq_access_token(), lm.getQq_expires_time(), lm.getQq_pay_token());
            } else if (lm.getType().equals("WEIXIN")) {
                CommandHelper.loginWeiXin(aq, this, this, lm.getWeixin_nickname(), lm.getWeixin_openid(), Integer.parseInt(lm.getWeixin_sex()), lm.getWeixin_language(), lm.getWeixin_city(), lm.getWeixin_province(), lm.getWeixin_country(), lm.getWeixin_access_token());
                SimpleAppliaction.resp = null;
            }
        }
    }

    /**
     * params[1] is the login state, params[2] the UserModel and params[3] the request URL. On
     * state 1, each branch stores the user globally, saves preferences, sets the push alias and
     * returns RESULT_OK. Any other state clears the user.
     */
    public void LoginAnalysis(Object... params) {

        if (params[3].equals("http://mobile.newsapp.example/user/login")) {
            int state = Integer.parseInt(params[1].toString());
            if (state == 1) {
                SimpleAppliaction.userModel = (UserModel) params[2];
                // Only phone login saves a username and password. The QQ and WeChat branches blank
                // both fields, so that login does not persist stored credentials.
                PreferencesUtil.setUsername(username);
                PreferencesUtil.setPassword(password);
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id()); // 设置推送别名

                //畅言SDK 关联账号
                AccountInfo account = new AccountInfo();
                account.isv_refer_id = SimpleAppliaction.userModel.getUid();//关联标识，用户系统中相关ID字段对应的值
                account.nickname = SimpleAppliaction.userModel.getUsername();//用户昵称
                account.img_url = SimpleAppliaction.userModel.getIcon();//用户头像的URL
                CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
                    @Override
                    public void error(CyanException e) {
                    }

                    @Override
                    public void success() {
                    }
                });

                setResult(RESULT_OK);
            } else {
                SimpleAppliaction.userModel = null;
            }
        }
        if (params[3].equals("http://mobile.newsapp.example/user/qq")) {
            int state = Integer.parseInt(params[1].toString());

            if (state == 1) {

                SimpleAppliaction.userModel = (UserModel) params[2];
                PreferencesUtil.setUsername("");
                PreferencesUtil.setPassword("");
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id()); // 设置推送别名
                // The registration channel is reported only when the returned user has a non-empty
                // id.
                if (null != SimpleAppliaction.userModel && !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
                    CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
                }
                setResult(RESULT_OK);
            } else {
                SimpleAppliaction.userModel = null;
            }
        }
        if (params[3].equals("http://mobile.newsapp.example/user/weixin")) {
            int state = Integer.parseInt(params[1].toString());

            if (state == 1) {

                SimpleAppliaction.userModel = (UserModel) params[2];
                PreferencesUtil.setUsername("");
                PreferencesUtil.setPassword("");
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id()); // 设置推送别名
                if (null != SimpleAppliaction.userModel && !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
                    CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
                }
                setResult(RESULT_OK);
            } else {
                SimpleAppliaction.userModel = null;
            }
        }

    }

    //初始化显示验证码对话框
    public void initShowDialog() {
        // Cookies are refreshed before the captcha is fetched, because the captcha request and the
        // later claim must send the same session cookies.
        UpdateCookie();
        giftDialog.show();
        // The dialog's views are fetched after show() and kept in fields. exit() reads the typed
        // code from them, and captcha replies draw into them.
        dialogEdit = giftDialog.GetEditText();
        dialogImage = giftDialog.GetImageView();
        // Tapping the image fetches a new captcha with the current cookies.
        dialogImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommandHelper.getGiftCode(aq, GiftDetailActivity.this, GiftDetailActivity.this, cookieName, cookieValus);
            }
        });
        CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);
    }

    //更新cookie
    public void UpdateCookie() {
        // Both lists are emptied first, so that setCookie3 refills them from index 0 and the pairs
        // stay aligned.
        cookieName.clear();
        cookieValus.clear();
        CommandHelper.setCookie3(cookieName, cookieValus, this);

    }

    public void GetGift() {
        // Sends the gift id, the typed captcha and the cookies. The reply arrives in onBoardCast
        // under the claim URL.
        CommandHelper.getGift2(aq, this, model.getGift_id(), this, EditCode, cookieName, cookieValus);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_netword_error_refresh:
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    mLinearLayoutLoading.setVisibility(View.VISIBLE);
                    // The retry reloads the gift by id. A successful reply hides the error page
                    // again.
                    CommandHelper.getGiftData(aq.progress(mLinearLayoutLoading), this, model.getGift_id());

                } else {
                    ToastUtil.showShort(this, getString(R.string.no_network_connection));
                }
                break;

            case R.id.tv_getGift:
                // The action is chosen from the button's current text, which doInitData set,
                // rather than from the model.
                String str_gift = tv_getGift.getText().toString().trim();
                // Copying requires login. Otherwise the login screen opens for a result, and
                // onActivityResult reloads the gift once login succeeds.
                if (str_gift.equals(getString(R.string.gift_copy))) {
                    if (SimpleAppliaction.userModel != null) {
                        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        c.setText(model.getNumber());
                        ToastUtil.showShort(this, getString(R.string.gift_have_copy));
                    } else {
                        Intent login = new Intent(GiftDetailActivity.this, LoginActivity.class);
                        startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
                    }
                    return;
                }

                if (str_gift.equals(getString(R.string.gift_none))) {
                    ToastUtil.showShort(this, R.string.gift_none);
                } else {
                    // A tap does nothing when status is 0. Otherwise the user must be logged in
                    // and online before the captcha dialog opens.
                    if (model.getStatus() != 0) {
                        if (SimpleAppliaction.userModel != null) {
                            if (NetWorkUtil.isNetworkAvailable(this)) {
                                initShowDialog();
                            } else {
                                ToastUtil.showShort(GiftDetailActivity.this, "请检查网络设置");
                            }
                        } else {
                            Intent login = new Intent(GiftDetailActivity.this, LoginActivity.class);
                            startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Message 99 reloads the gift after a successful claim. Message 88 opens the login screen for
     * a result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 99) {
                showProgressDialog("刷新礼包列表");
                // RESULT_OK tells the launching screen that the gift's state changed.
                setResult(RESULT_OK);
                CommandHelper.getGiftData(aq, GiftDetailActivity.this, model.getGift_id());
            }
            if (msg.what == 88) {
                Intent login = new Intent(GiftDetailActivity.this, LoginActivity.class);
                startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
            }

        }
    };

    /**
     * Returns true when any installed package name equals the game's id.
     */
    private boolean comparison(GameModel gameModel) {// true:已安装 false:未安装
        boolean flag = false;
        List<InstalledAppInfo> info = AppManager
                .getInstalledAppList(GiftDetailActivity.this);
        for (InstalledAppInfo i : info)
            if (i.getPackageName().equals(gameModel.getId()))
                flag = true;

        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The statistics session started here is closed in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private GiftListener listener = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login triggers a reload, so the button then reflects the logged-in
        // user's state for this gift.
        if (UserFragment.RESULT_REQUEST_LOGIN == requestCode && RESULT_OK == resultCode) {
            showProgressDialog("刷新礼包数据");
            CommandHelper.getGiftData(aq, GiftDetailActivity.this, model.getGift_id());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public interface GiftListener {
        void setIsRefresh(boolean isRefresh);
    }

    private String username;
    private String password;

    @Override
    public void exit() {
        // The typed code goes into EditCode before GetGift, because GetGift reads that field. The
        // value also stays there for the resubmission made in check mode.
        EditCode = dialogEdit.getText().toString();
        GetGift();
        dialogEdit.setText("");

        // Records a claim-attempt statistics event, labelled with the gift name.
        StatService.onEvent(this, "id_gift_get", model.getName(), 1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to this screen, check mode is switched on and a captcha is
        // requested with fresh cookies. The reply resubmits the claim, so an expired session leads
        // to a login with the saved account.
        IsCheck = true;
        UpdateCookie();
        CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);
    }
}
