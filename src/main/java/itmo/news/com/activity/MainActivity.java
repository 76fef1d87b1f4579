/*
 * Runs the main screen: a row of channel tabs backed by a ViewPager of fragments, a slide-in user
 * menu, a rotating search hint, and capture and upload of the user's avatar. onCreate calls init,
 * which binds the views and calls initTag. initTag loads the saved channel list (or the default
 * one), builds the tab views in initTabColumn and a fragment list with the same indexes in
 * getFragmentlist. Tab taps, swipes (pageListener) and MyHandler messages all lead to pager moves
 * and selectTab, and they keep SimpleAppliaction.current, currentString and the pager pointing at
 * the same index. CommandHelper results come back through onBoardCast, sorted by request URL, and
 * refresh the user view, the keyword hints or the login state. Avatar changes go from takePhotos
 * or photoAlbum to a crop, then to decode and upload in onActivityResult; back presses close the
 * menu first, then the tag editor, then open the exit dialog.
 */
package itmo.news.com.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.umeng.socialize.UMShareAPI;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.adapter.MainFragmentAdapter;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.dimensioncode.CaptureActivity;
import itmo.news.com.fragment.EvaluatingFragment;
import itmo.news.com.fragment.GIFWelfareFragment;
import itmo.news.com.fragment.IndustryFragment;
import itmo.news.com.fragment.MainFragment;
import itmo.news.com.fragment.MainGiftFragment;
import itmo.news.com.fragment.NewGameFragment;
import itmo.news.com.fragment.SetingTagFragment;
import itmo.news.com.fragment.StrategyFragment;
import itmo.news.com.fragment.TagFragment;
import itmo.news.com.fragment.VideoFragment;
import itmo.news.com.fragment.WebViewFragment;
import itmo.news.com.interfaces.IResponse;
import itmo.news.com.model.ChannelItem;
import itmo.news.com.model.ChannelManage;
import itmo.news.com.utils.AnimationUtils;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.CommonUtil;
import itmo.news.com.utils.FileUtil;
import itmo.news.com.utils.ITMOUpdateProperty;
import itmo.news.com.utils.PhotoUtil;
import itmo.news.com.utils.PreferencesUtil;
import itmo.news.com.utils.ToastUtil;
import itmo.news.com.utils.UpdateHelper;
import itmo.news.com.view.BindPhoneTipDialog;
import itmo.news.com.view.ColumnHorizontalScrollView;
import itmo.news.com.view.ExitDialog;
import itmo.news.com.view.IndexViewPage;
import itmo.news.com.view.PicturesDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for its own views and as the callback target for the exit and
 * pictures dialogs. It is also the IResponse passed to CommandHelper, whose results reach
 * onBoardCast.
 */
public class MainActivity extends ITMOBaseActivity implements IResponse,
		View.OnClickListener, ExitDialog.OnExitClickListener,
		PicturesDialog.OnPicturesClickListener {
	
	/**
	 * Storage key under which CommonUtil saves and reads the user's ordered channel list; initTag
	 * reads it and both tag-editor close paths write it.
	 */
	private static final String identification = "mainActivity";
	private View mLeftView;
	private TextView mTextViewHead;
	private EditText search;
	private ImageView ImageTag;
	private ImageView advert,closeImage;
	private RelativeLayout user,rl_advert,rl_column;
	private String currentString, showAd, taskTag;
	public ImageView shade_left, shade_right;

	/** 顶部导航栏 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content, menuLayout,backlLayout, tag,
			collectLayout, giftLayout, gameLayout, luntangLayout, settingLayout, weiXinLayout, itmoLayout, weiBoLayout,logingLayout, muneLayout;
	private ImageView iv_title_search;
	/** 主内容分类 */
	private static IndexViewPage mViewPager;
	/**
	 * Ordered channels; index i here is tab view i in mRadioGroup_content and fragment i in
	 * mainFragmentList, so all three must be rebuilt together.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private MainFragmentAdapter mainFragmentAdapter;
	/**
	 * Index highlighted when initTabColumn builds the tabs; selectTab updates it, so a rebuild
	 * after editing keeps the last selected index.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	/**
	 * Indexes of specific named tabs, recorded by initTabColumn; 0 doubles as "not found", so the
	 * code that jumps to them skips a value of 0.
	 */
	private static int position_gift = 0;
	private int position_information = 0;
	private int position_newGame = 0;
	private int position_class = 0;
	private TextView columnTextView;

	/**
	 * Filled by getFragmentlist and handed to MainFragmentAdapter; it is cleared and refilled in
	 * place on each rebuild.
	 */
	private List mainFragmentList = new ArrayList<>();

	/**
	 * One instance of each fixed fragment per activity; getFragmentlist reuses these same objects
	 * on every rebuild instead of creating new ones.
	 */
	private MainFragment mainFragment = new MainFragment();
	private EvaluatingFragment evaluatingFragment = new EvaluatingFragment();
	private MainGiftFragment giftFragment = new MainGiftFragment();
	private GIFWelfareFragment gifWelfareFragment = new GIFWelfareFragment();
	private IndustryFragment industryFragment = new IndustryFragment();
	private NewGameFragment newGameFragment = new NewGameFragment();
	private SetingTagFragment setingTagFragment = new SetingTagFragment();
	private StrategyFragment strategyFragment = new StrategyFragment();
	private VideoFragment videoFragment = new VideoFragment();

	/**
	 * True while the tag editor fragment is hidden; the tag button toggles it.
	 */
	private boolean flag = true;
	/**
	 * Request codes 0 to 3 drive the avatar flow (camera, album, crop of camera shot, crop of
	 * album pick); the public codes 4 to 7 are compared in onActivityResult.
	 */
	private static int TAKEPHOTOS_REQUEST_CODE = 0;
	private static int PHOTOALBUM_REQUEST_CODE = 1;
	private static int RESULT_REQUEST_CODE_T = 2;
	private static int RESULT_REQUEST_CODE_P = 3;
	public static int RESULT_REQUEST_EXIT = 4;
	public static int RESULT_REQUEST_LOGIN = 5;
	public static int RESULT_REQUEST_TASK = 6;
	public static int RESULT_REQUEST_REGISTER= 7;
	private ImageView mImageViewFace;
	private File file;
	private Uri takePhotoUri,photoAlbumUri;
	public static final String DETAIL_URL = "detail_url";
	public static final String TITLE = "title";
	public static final String ICON = "icon";
	public static final String POST_ID = "post_id";
	/**
	 * Message codes for handler: 1 hides the advert views, 2 rotates the search hint.
	 */
	private final int WHAT_ClOSE_ADVERT = 1;
	private final int WHAT_TIP = 2;
	/**
	 * Delay in milliseconds between search-hint rotations.
	 */
	private int scrollInterval = 5000;
	private ExitDialog exitDialog;
	private PicturesDialog mPicturesDialog;
	/**
	 * Cleared by callers before starting a menu close and set again when any menu animation ends,
	 * so a second tap or back press during the animation does nothing.
	 */
	private boolean IsBack = true;
	private List<String> gameList;
	private AQuery aq;
	private String channelValue;
	private List<ChannelItem> tagShowList;
	private TagFragment tf;
	/**
	 * Broadcast action that myBroadcastReceiver listens for after a login is started from the
	 * menu.
	 */
	public static final String DYNAMICACTION = "com.bn.pp2.dynamicreceiver";

	/**
	 * init must run before the tag check below, because initTabColumn records the tab positions it
	 * reads. The launching Intent may name a tab in its "tag" extra; the pager then opens on that
	 * tab if it was found at a non-zero index.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		InitXUtils();
		init();
		showAd = getIntent().getStringExtra("showAd");
		taskTag = getIntent().getStringExtra("tag");
		if (taskTag != null && !taskTag.equals("")) {
			if (taskTag.equals("资讯")) {
				if (position_information != 0) {
					mViewPager.setCurrentItem(position_information);
					selectTab(position_information);
					SimpleAppliaction.current = position_information;
				}
			} else if (taskTag.equals("礼包")) {
				if (position_gift != 0) {
					mViewPager.setCurrentItem(position_gift);
					selectTab(position_gift);
					SimpleAppliaction.current = position_gift;
				}
			}
		}
		
		// Reads the distribution channel from the manifest's application meta-data and stores it
		// in preferences; a NameNotFoundException is only printed.
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			channelValue = ai.metaData.getString("BaiduMobAd_CHANNEL");
			PreferencesUtil.setChannel(channelValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Starts an update check with its toasts turned off, so nothing is shown unless an update
		// is found.
		UpdateHelper helper = new UpdateHelper(MainActivity.this,
				new ITMOUpdateProperty(this), null);
		helper.setShowToast(false);
		helper.startUpdate();
		CommonUtil.getLanguage();
		getAppUpdate();
		CommandHelper.init(aq, MainActivity.this);
	}

	/**
	 * Requests the game keyword list and a tip; both responses come back asynchronously through
	 * onBoardCast.
	 */
	public void getAppUpdate() {
		CommandHelper.getGameVersion(aq, this, this);
		CommandHelper.getTip(aq, this);

	}
	/**
	 * Binds every view, listener and dialog and rebuilds the tabs. It is called again after login,
	 * logout, avatar upload and the login broadcast, so each call also replaces aq, myHandler and
	 * mPicturesDialog with new instances.
	 */
	public void init() {
		aq = new AQuery(this);
		myHandler =new MyHandler();
		advert = (ImageView) findViewById(R.id.activity_main_iv_advert);
		closeImage = (ImageView) findViewById(R.id.activity_main_iv_close);
		rl_advert = (RelativeLayout) findViewById(R.id.activity_main_rl_advert);
		iv_title_search = (ImageView)findViewById(R.id.activity_main_image_code);
		download = (LinearLayout) findViewById(R.id.lay_download);
		mTextViewHead = (TextView) findViewById(R.id.activity_main_tv_head);
		mLeftView = findViewById(R.id.activity_main_left_view);
		ImageTag = (ImageView) findViewById(R.id.activity_main_img_tag);
		tag = (LinearLayout) findViewById(R.id.activity_main_ll_tag);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.activity_main_mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.activity_main_mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.activity_main_column);
		mViewPager = (IndexViewPage) findViewById(R.id.activity_main_mViewPager);
		user = (RelativeLayout) findViewById(R.id.activity_main_user);

		search = (EditText) findViewById(R.id.activity_main_search_edit);
		// 加载
		 menuLayout = (LinearLayout)
		 findViewById(R.id.activity_main_mune);
		 backlLayout = (LinearLayout)
				 findViewById(R.id.activity_main_mune2);
		 logingLayout = (LinearLayout)
				 findViewById(R.id.activity_main_mune_loging);
		 collectLayout = (LinearLayout)
				 findViewById(R.id.activity_main_menu_collect);
		 giftLayout = (LinearLayout)
				 findViewById(R.id.activity_main_menu_gift);
		 gameLayout = (LinearLayout)
				 findViewById(R.id.activity_main_menu_game);
		 luntangLayout = (LinearLayout)
				 findViewById(R.id.activity_main_menu_luntang);
		 settingLayout = (LinearLayout)
				 findViewById(R.id.activity_main_menu_setting);
		 weiXinLayout = (LinearLayout) findViewById(R.id.activity_main_menu_weixin);
		 itmoLayout =(LinearLayout)findViewById(R.id.activity_main_menu_itmo);
		 weiBoLayout =(LinearLayout)findViewById(R.id.activity_main_menu_weibo);
		 muneLayout = (LinearLayout)findViewById(R.id.activity_main_mune1);
		 muneLayout.setOnClickListener(this);
		 mImageViewFace = (ImageView)findViewById(R.id.activity_main_menu_image);
		 mImageViewFace.setOnClickListener(this);
		 // The pictures dialog calls back into takePhotos or photoAlbum on this activity.
		 mPicturesDialog = new PicturesDialog(this, this);
		 mTextViewName = (TextView)findViewById(R.id.activity_main_menu_name);
		// 添加监听
		backlLayout.setOnClickListener(this);
		logingLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		luntangLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		weiXinLayout.setOnClickListener(this);
		itmoLayout.setOnClickListener(this);
		weiBoLayout.setOnClickListener(this);
		tag.setOnClickListener(this);
		user.setOnClickListener(this);
		search.setOnClickListener(this);
		download.setOnClickListener(this);
		iv_title_search.setOnClickListener(this);
		AnimationUtils.addTouchDrak(iv_title_search);
		// initTag needs mRadioGroup_content, mViewPager, rl_column and mColumnHorizontalScrollView
		// to be bound first.
		initTag();
		// The user detail request is made only for a logged-in user; initUser below still fills
		// the header either way.
		if(SimpleAppliaction.userModel!=null){
			CommandHelper.getUserDetail(aq, this);
		}
		initUser();

	}

	/**
	 * Picks the avatar in this order: first the locally saved cropped image URI from preferences
	 * (the default icon if it fails to decode), then the logged-in user's server icon, and
	 * otherwise the default icon.
	 */
	private void initUser() {
		if (SimpleAppliaction.userModel == null) {
			mTextViewName.setText("点击登录");
		} else {
			mTextViewName.setText(SimpleAppliaction.userModel.getUsername());
		}
		if(!TextUtils.isEmpty(PreferencesUtil.getIconLocal())){
			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(MainActivity.this,
					Uri.parse(PreferencesUtil.getIconLocal()));
			if (bitmap == null) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			} else {
				mImageViewFace.setImageBitmap(PhotoUtil
						.toRoundBitmap(bitmap));
			}
		}else{
			
		if (SimpleAppliaction.userModel != null) {
			if (SimpleAppliaction.userModel.getIcon() == null) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			} else {
				PhotoUtil.displayLocal(SimpleAppliaction.userModel.getIcon(), mImageViewFace);
			}
		}else{
			mImageViewFace.setImageResource(R.drawable.icon_itmo);
		}
		
		
		}
		
	}

	private void initTag() {
		exitDialog = new ExitDialog(MainActivity.this);
		exitDialog.setExitClickListener(this);
		exitDialog.setCanceledOnTouchOutside(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Reads the list saved under identification; a missing or empty result falls through to
		// the default channels.
		tagShowList = (ArrayList<ChannelItem>) CommonUtil
				.readObject(identification);
		if (tagShowList != null && tagShowList.size() > 0) {
			userChannelList.clear();
			userChannelList.addAll(tagShowList);
		} else {
			// Copies the defaults into a new ArrayList so later edits leave
			// ChannelManage.defaultMainChannel unchanged, and saves that copy so the next launch
			// reads it back.
			userChannelList = new ArrayList<ChannelItem>(ChannelManage.defaultMainChannel);
			CommonUtil.saveObject(userChannelList, identification);
		}
		initTabColumn();

		getFragmentlist(userChannelList);

		// The adapter is created once; later rebuilds only swap in the refreshed fragment list.
		if (mainFragmentAdapter == null) {
			mainFragmentAdapter = new MainFragmentAdapter(this,
					getSupportFragmentManager(), mainFragmentList);
			mViewPager.setAdapter(mainFragmentAdapter);
		} else {
			mainFragmentAdapter.setFragments(mainFragmentList);
		}

		mViewPager.setOnPageChangeListener(pageListener);

		// Finds the previously selected channel by name, so it stays selected after the editor
		// reorders the list. If that channel moved from index 2 to index 4, current becomes 4.
		for (int i = 0; i < userChannelList.size(); i++) {
			if (currentString != null && !currentString.equals("")) {
				if (currentString.equals(userChannelList.get(i).getName())) {
					SimpleAppliaction.current = i;
				}
			}
		}

		// Guards against a shrunk list: with 5 channels and current 7, 4 >= 7 is false, so current
		// resets to 0 and the pager is left as it is.
		if (userChannelList.size() - 1 >= SimpleAppliaction.current) {
			mViewPager.setCurrentItem(SimpleAppliaction.current);
		} else {
			SimpleAppliaction.current = 0;
		}
	}

	public void InitXUtils() {
		ViewUtils.inject(this);
	}

	/**
	 * Rebuilds the tab strip from userChannelList and records the indexes of the named tabs as a
	 * side effect.
	 */
	@SuppressLint("InflateParams") private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		// Sizes each tab to a sixth of the screen width, for example 1080 px / 6 = 180 px, plus a
		// 5 px right margin.
		mItemWidth = mScreenWidth / 6; // 一个Item宽度
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, null, null, null, rl_column);

		for (int i = 0; i < userChannelList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;
			// 获取tag布局
			LinearLayout local = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.column_radio_item, null);
			columnTextView = (TextView) local
					.findViewById(R.id.tv_game_item_tag);
			columnTextView.setText(userChannelList.get(i).getName());
			// These name checks set the position_ fields that onCreate and MyHandler later jump
			// to.
			if(userChannelList.get(i).getName().equals("攻略")){
				position_information = i;
			}else if(userChannelList.get(i).getName().equals("新游")){
				position_newGame = i;
			}else if(userChannelList.get(i).getName().equals("礼包")){
				position_gift = i;
			}

			// The tab at columnSelectIndex is marked selected, and current and currentString are
			// set from it.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.yellow_light));
				currentString = userChannelList.get(i).getName();
				SimpleAppliaction.current = i;
			}
			// 添加点击事件
			local.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							columnTextView.setTextColor(getResources()
									.getColor(R.color.black));
						else {
							columnTextView.setTextColor(getResources()
									.getColor(R.color.yellow_light));
							mViewPager.setCurrentItem(i);
							currentString = userChannelList.get(i).getName();
							SimpleAppliaction.current = i;
						}
					}
				}
			});
			// Inserting at index i keeps the child order equal to the list order, which every
			// index-based lookup here depends on.
			mRadioGroup_content.addView(local, i, params);
		}
	}

	/**
	 * Builds one fragment per channel. Index 0 always gets mainFragment whatever its orderId;
	 * other indexes are chosen by orderId (8, 6, 2, 5, 3, 7 and 4 map to the fixed fragments). Any
	 * other orderId gets a new WebViewFragment built from the channel's content.
	 */
	private void getFragmentlist(
			ArrayList<ChannelItem> userChannelList) {
		if(mainFragmentList.size()>0){
			mainFragmentList.clear();
		}
		for (int i = 0; i < userChannelList.size(); i++) {
			if(i == 0){
				mainFragmentList.add(mainFragment);
			}else{
				if(userChannelList.get(i).getOrderId() == 8){
					mainFragmentList.add(gifWelfareFragment);
				}else if(userChannelList.get(i).getOrderId() == 6){
					mainFragmentList.add(evaluatingFragment);
				}else if(userChannelList.get(i).getOrderId() == 2){
					mainFragmentList.add(giftFragment);
				}else if(userChannelList.get(i).getOrderId() == 5){
					mainFragmentList.add(industryFragment);
				}else if(userChannelList.get(i).getOrderId() == 3){
					mainFragmentList.add(strategyFragment);
				}else if(userChannelList.get(i).getOrderId() == 7){
					mainFragmentList.add(videoFragment);
				}else if(userChannelList.get(i).getOrderId() == 4){
					mainFragmentList.add(newGameFragment);
				}else{
					mainFragmentList.add(WebViewFragment.newInstance(userChannelList.get(i).getContent(),this));
				}
				
			}
		}
	}

	/** 当ViewPager切换页面时改变SelectedItem样式 */
	private void selectTab(int tab_postion) {
		// Records the selection, scrolls the strip to center the chosen tab, then restyles every
		// tab.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content
					.getChildAt(tab_postion);
			if (checkView != null) {
				int width = checkView.getMeasuredWidth();
				int left = checkView.getLeft();
				// Offset that puts the tab's center at the screen's center. For a 180 px tab at
				// left 900 on a 1080 px screen: 90 + 900 - 540 = 450.
				int scrollX = width / 2 + left - mScreenWidth / 2;
				mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
			}
		}
		// The selected tab gets yellow text and a visible indicator, and all others get black
		// text.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content
					.getChildAt(j);
			if (j == tab_postion) {
				TextView tt = (TextView) checkView
						.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(R.color.yellow_light));
				ImageView tag = (ImageView) checkView
						.findViewById(R.id.iv_game_item_tag);
				tag.setVisibility(View.VISIBLE);
			} else {
				TextView tt = (TextView) checkView
						.findViewById(R.id.tv_game_item_tag);
				tt.setTextColor(getResources().getColor(R.color.black));
				ImageView tag = (ImageView) checkView
						.findViewById(R.id.iv_game_item_tag);
				// INVISIBLE rather than GONE keeps the indicator's space, so tabs do not change
				// height when the selection moves.
				tag.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 菜单显示 */
	public void menuInOrOut() {
		// Toggles the side menu with an animation; the final visibility is applied only when the
		// animation ends.
		if (menuLayout != null) {
			final int endVisibility;
			Animation animation;
			if (menuLayout.getVisibility() != View.GONE) {
				animation = android.view.animation.AnimationUtils
						.loadAnimation(this, R.anim.main_menu_out);
				endVisibility = View.GONE;
			} else {
				animation = android.view.animation.AnimationUtils
						.loadAnimation(this, R.anim.main_menu_in);
				endVisibility = View.VISIBLE;
				// The menu is made visible before the in-animation starts, because an animation on
				// a GONE view would not be seen.
				menuLayout.setVisibility(View.VISIBLE);
			}
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Applies the GONE or VISIBLE state chosen above and re-enables the close
					// guard.
					menuLayout.setVisibility(endVisibility);
					IsBack = true;
				}
			});
			menuLayout.startAnimation(animation);
		}
	}

	/** 点击监听 */
	@Override public void onClick(View v) {
		// Routes clicks on every view registered in init by view id.
		switch (v.getId()) {
			case R.id.activity_main_ll_tag:
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Opens the tag editor over activity_main_root and hides the tab row; the second
				// tap closes it.
				if (flag) {
					if(tf == null)
						tf = new TagFragment();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置切换动画
						// An editor that is still attached is shown again rather than added a
						// second time.
						if (tf.isAdded()) {
							ft
									.show(tf)
									.commit();
						} else {
							ft
									.add(R.id.activity_main_root, tf);
							ft.commit();
						}
						flag = false;
					mLeftView.setVisibility(View.INVISIBLE);
					mTextViewHead.setVisibility(View.VISIBLE);
					rl_column.setVisibility(View.GONE);
					ImageTag.setImageResource(R.drawable.ic_top4);
				} else {
					flag = true;
					mLeftView.setVisibility(View.VISIBLE);
					mTextViewHead.setVisibility(View.GONE);
					rl_column.setVisibility(View.VISIBLE);
					ImageTag.setImageResource(R.drawable.ic_top3);
					// The editor is removed and dropped, so the next open creates a fresh
					// TagFragment.
					ft.remove(tf).commit();	
					tf = null;
					// Only when the editor reports a change are both tag lists saved and the tabs
					// and fragments rebuilt from the new saved order.
					if (TagFragment.isChange) {
						CommonUtil.saveObject(
								(Serializable) TagFragment.tags, identification);
						CommonUtil.saveObject((Serializable) TagFragment.tags2, "mainTangNotAdd");
						initTag();
						initTabColumn();
					}
				}
				break;
			// With a logged-in user the avatar opens the picture chooser; without one the case
			// falls through to the login branch below.
			case R.id.activity_main_menu_image:
				if (SimpleAppliaction.userModel != null) {
					mPicturesDialog.show();
					break;
				}
			case R.id.activity_main_mune_loging:		
				 if(SimpleAppliaction.userModel==null){
					 // The receiver is registered before login starts; on the first DYNAMICACTION
					 // broadcast it refreshes the screen and unregisters itself.
					 IntentFilter dynamic_filter = new IntentFilter();
					 dynamic_filter.addAction(DYNAMICACTION);
					 // 注册动态广播
					 registerReceiver(myBroadcastReceiver, dynamic_filter);
					 Intent login = new Intent(MainActivity.this,LoginActivity.class);
						
						startActivityForResult(login, UserActivity.RESULT_REQUEST_LOGIN);
				}else{
					Intent gameIntents = new Intent(MainActivity.this,SafetyActivity.class);
					startActivityForResult(gameIntents, UserActivity.RESULT_REQUEST_EXIT);
					overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					StatService.onEvent(MainActivity.this, "id_safety", "", 1);
				}	
				break;
			case R.id.activity_main_menu_collect:
					if (SimpleAppliaction.userModel == null) {
						Intent login = new Intent(MainActivity.this,LoginActivity.class);
						
						startActivityForResult(login, UserActivity.RESULT_REQUEST_LOGIN);
					} else {
						Intent collentcionInetent = new Intent(MainActivity.this,UserCollectActivity.class);
						startActivity(collentcionInetent);
						overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
						// Logs an analytics event for opening the collection list.
						StatService.onEvent(MainActivity.this, "id_collection_list", getString(R.string.main_collection), 1);
					}
					break;
			case R.id.activity_main_menu_gift:
				if (SimpleAppliaction.userModel == null) {
					Intent login = new Intent(MainActivity.this,LoginActivity.class);
					startActivityForResult(login, UserActivity.RESULT_REQUEST_LOGIN);
				} else {
					Intent giftIntents = new Intent(MainActivity.this,MyGiftActivity.class);
					startActivity(giftIntents);
					overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					StatService.onEvent(MainActivity.this, "id_gift_list", "myself", 1);
				}
				break;
			case R.id.activity_main_menu_luntang:
				Intent weIntent = new Intent(MainActivity.this,
						WebViewActivity.class);
				weIntent.putExtra("url", "http://bbs.news-app.example");
				weIntent.putExtra("title", getString(R.string.main_wiki));
				startActivity(weIntent);
				StatService.onEvent(MainActivity.this, "id_wiki", getString(R.string.main_wiki), 1);
				overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
				break;
			case R.id.activity_main_menu_setting:
				Intent intent = new Intent(MainActivity.this,
						UserAdminActivity.class);
				startActivity(intent);
				break;
			case R.id.activity_main_menu_itmo:
				Intent itmo = new Intent(MainActivity.this,
						WebViewActivity.class);
				itmo.putExtra("url", "http://m.news-app.example/");
				itmo.putExtra("title", "新闻官网");
				startActivity(itmo);
				break;
			case R.id.activity_main_menu_weixin:
				// Copies a fixed account name to the clipboard and confirms with a toast.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				clip.setPrimaryClip(ClipData.newPlainText(null, "newsappgame")); 
				Toast.makeText(MainActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
				break;
				case R.id.activity_main_menu_weibo:
					Intent wb = new Intent(MainActivity.this,
							WebViewActivity.class);
					wb.putExtra("url", "http://weibo.com/u/1000000000");
					wb.putExtra("title", "关注微博");
					startActivity(wb);
					break;
			case R.id.activity_main_mune2:
				// The back area only closes a menu that is open, and only when no close animation
				// is running.
				if(menuLayout.getVisibility() == View.VISIBLE){
					if(IsBack){
						IsBack = false;
						menuInOrOut();
					}	
				}
				break;
			case R.id.activity_main_user:
				menuInOrOut();
				break;
			// Opens search with the current hint text and the keyword list; gameList stays null
			// until the keyword response reaches onBoardCast.
			case R.id.activity_main_search_edit:
					//隐藏软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					Intent intents = new Intent(MainActivity.this, SearchActivity.class);
					intents.putStringArrayListExtra("game_list",(ArrayList<String>) gameList);
					intents.putExtra("game", search.getText().toString().trim());
					startActivity(intents);
				break;
			case R.id.activity_main_image_code:
				Intent intent_code = new Intent(MainActivity.this,CaptureActivity.class);
				startActivity(intent_code);

				break;
			case R.id.lay_download:
				startActivity(new Intent(MainActivity.this,ProgramActivity.class));
			default:
				break;

		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Flow: camera (0) leads to crop (2), album pick (1) leads to crop (3). The crop then
		// writes to takePhotoUri or photoAlbumUri, and the result is decoded and uploaded.
		if (TAKEPHOTOS_REQUEST_CODE == requestCode
				&& RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				takePhotosZoom(takePhotoUri);
			}
		} else if (PHOTOALBUM_REQUEST_CODE == requestCode
				&& RESULT_OK == resultCode) {
			// photoAlbumUri must be set before photoAlbumZoom, because the crop writes its output
			// there.
			if (data != null) {
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
				photoAlbumZoom(data.getData());
			}
		} else if (RESULT_REQUEST_CODE_T == requestCode
				&& RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(MainActivity.this,
						takePhotoUri);
				if (bitmap == null) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				}
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
				// The file path is computed and the image uploaded; the upload result returns
				// through onBoardCast as the changeIcon response.
				file = new File(FileUtil.getPicturePaths(MainActivity.this));
				CommandHelper.uploadPictures(aq, this, file,
						takePhotoUri);
				mPicturesDialog.dismiss();
			}
		} else if (RESULT_REQUEST_CODE_P == requestCode
				&& RESULT_OK == resultCode) {
			if (photoAlbumUri != null) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(MainActivity.this,
						photoAlbumUri);
				if (bitmap == null) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				}
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
				file = new File(FileUtil.getPhotoPaths(MainActivity.this));
				CommandHelper.uploadPictures(aq, this, file,
						photoAlbumUri);
				mPicturesDialog.dismiss();
			}
		}else if(RESULT_REQUEST_EXIT == requestCode && resultCode == RESULT_OK){
			init();
		}else if(RESULT_REQUEST_LOGIN == requestCode && resultCode== RESULT_OK){
			// Expects login to have set SimpleAppliaction.userModel; unbound accounts are offered
			// the bind-phone dialog.
			if(!SimpleAppliaction.userModel.isBindState()){
				showDialog();
			}
			CommandHelper.getUserDetail(aq, this);
			init();
		}else if(RESULT_REQUEST_TASK == requestCode && resultCode== RESULT_OK){
			CommandHelper.getUserDetail(aq, this);
		}

		// Every result, handled or not, is forwarded to the superclass and to the share library.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Requests a square crop scaled to 200x200 and written back to takePhotoUri. No inline bitmap is
	 * returned, so the result is read back from that file.
	 */
	public void takePhotosZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);//将切好的图输出
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_T);
	}
	/**
	 * Same crop request as takePhotosZoom, but the output goes to photoAlbumUri and the result
	 * arrives as RESULT_REQUEST_CODE_P.
	 */
	public void photoAlbumZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_P);
	}
	/**
	 * The target URI is kept in a field because the camera writes the photo there, and
	 * onActivityResult finds it through takePhotoUri.
	 */
	@Override public void takePhotos() {
		takePhotoUri = Uri.parse(FileUtil.getPicturePath(MainActivity.this));
		Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
	}
	/**
	 * Starts the system picker over external images; the chosen URI comes back in the result
	 * Intent's data.
	 */
	@Override public void photoAlbum() {
		Intent mAlbumIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
	}

	/**
	 * Creates the bind dialog once and reuses it; the listener is set again on each show.
	 */
	private void showDialog() {
		if (mBindDialog == null) {
			mBindDialog = new BindPhoneTipDialog(this);
		}
		mBindDialog.show();
		mBindDialog.setOnGoBindClickListener(bindClickListener);
	}
	/**
	 * Opens BindPhoneActivity and marks where it was opened from.
	 */
	private BindPhoneTipDialog.OnGoBindClickListener bindClickListener = new BindPhoneTipDialog.OnGoBindClickListener() {
		@Override public void onBindClick(View v) {
			Intent intent = new Intent(MainActivity.this,
					BindPhoneActivity.class);
			intent.putExtra("from","User");
			startActivity(intent);
		}
	};
	private BindPhoneTipDialog mBindDialog;
	private LinearLayout download;
	private TextView mTextViewName;
	/**
	 * Handles CommandHelper results. For what == 1, responses are told apart by a request URL at a
	 * fixed position in params, and that position differs per response.
	 */
	@Override public void onBoardCast(int what, Object... params) {
		super.onBoardCast(what, params);
	if(what == 1){
		if(params.length>0){
			// Keyword list: params[1] is the list. It shows the first entry and starts the
			// rotation that the WHAT_TIP handler then keeps going.
			if (params[0].equals("http://mobile.news-app.example/keyword/show_128?num=%d")) {
			gameList = (List<String>) params[1];
			search.setText(gameList.get(0));
			handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
		}
		// User-init check: "1" in params[2] refreshes the header; any other value logs the user
		// out.
		if(params[0].equals("http://mobile.news-app.example/user/init")){
			if(params[2].toString().equals("1")){
				initUser();
			}else{
				CommandHelper.logout(aq,this);
			}
		}
			// Logout: message in params[0], status in params[1]; status 1 shows the message and
			// rebuilds the screen as logged out.
			if (params.length > 2 && params[2]!= null && params[2].equals("http://mobile.news-app.example/user/logout")) {
				String msg = params[0].toString();
				int status = Integer.parseInt(params[1].toString());
				if (status == 1) {
					ToastUtil.showShort(this, msg);
					init();
				}
				return;
			}else if (params.length > 2 && params[2]!= null && params[2].equals("http://mobile.news-app.example/user/changeIcon")) {
				String msg = params[1].toString();
				int status = Integer.parseInt(params[0].toString());
				String icon = params[3].toString();
				Uri uri = (Uri) params[4];
					if (status == 1) {
						SimpleAppliaction.userModel.setIcon(icon);
						PreferencesUtil.setIcon(icon);
						PreferencesUtil.setIconLocal(uri.toString());
						ToastUtil.showShort(this, "上传成功");
						init();
						return;

					}else{
						mImageViewFace.setImageResource(R.drawable.icon_itmo);
						ToastUtil.showShort(this, msg);
					
						return;
					}
			}else if (params.length > 3 && params[3]!= null && params[3].equals("http://mobile.news-app.example/user/pointDetail")) {
				int status = Integer.parseInt(params[1].toString());
				if(status!=-1){
					if(status == 2){
						initUser();
					}
				}
				return;
			}
		}
		
	}
		// what == 3 reports no network connection; what == 75 refreshes the user detail and
		// rebuilds the screen.
		if(what == 3){
			ToastUtil.showShort(MainActivity.this,R.string.app_no_wifi);
		}
		if(what == 75){
		CommandHelper.getUserDetail(aq, this);
		init();
	}
	
	}

	/**
	 * Runs on the main thread, so handleMessage may update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the advert image, its close button and its container together.
			case WHAT_ClOSE_ADVERT:
				advert.setVisibility(View.GONE);
				closeImage.setVisibility(View.GONE);
				rl_advert.setVisibility(View.GONE);
				break;
			// Each tick shows a random keyword and schedules one more tick 5000 ms later on this
			// handler; onDestroy removes the pending tick.
			case WHAT_TIP:
				search.setText(gameList.get(new Random().nextInt(gameList
						.size())));
				sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
				break;
			default:
				break;
			}

		}
	};

	@Override protected void onDestroy() {
		// Pending ticks are removed first so the self-rescheduling loop cannot reach search after
		// the activity is gone.
		handler.removeMessages(WHAT_TIP);
		super.onDestroy();
	}

	/**
	 * Back closes the menu first, then the tag editor (saving any change as the tag button does),
	 * and otherwise asks for confirmation through the exit dialog.
	 */
	@Override public void onBackPressed() {
		if( menuLayout.getVisibility() == View.VISIBLE){
			if(IsBack){
				IsBack = false;
				menuInOrOut();
			}	
        }else{
        	if(tf != null && tf.isAdded()){
        		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置切换动画
        		flag = true;
				mLeftView.setVisibility(View.VISIBLE);
				mTextViewHead.setVisibility(View.GONE);
				rl_column.setVisibility(View.VISIBLE);
				ImageTag.setImageResource(R.drawable.ic_top2);
				ft.remove(tf).commit();	
				if (TagFragment.isChange) {
					CommandHelper.saveObject((Serializable) TagFragment.tags, identification);
					CommandHelper.saveObject((Serializable) TagFragment.tags2, "mainTangNotAdd");
					initTag();
					initTabColumn();
				}
        	}else{
        		exitDialog.show();
    			exitDialog.setBackground(1);
        	}	
        } 
		
		
	}
	/**
	 * Exit-dialog callbacks: confirming finishes the activity, and cancelling only closes the
	 * dialog.
	 */
	@Override public void exit() {
		exitDialog.dismiss();
		finish();
	}
	@Override public void cancel() {
		exitDialog.dismiss();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/** ViewPager切换监听方法 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override public void onPageScrollStateChanged(int state) {
			
		}

		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		// Keeps the tab strip, the shared current index and the selected name in step with a
		// swipe.
		@Override public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
			SimpleAppliaction.current = position;
			currentString = userChannelList.get(position).getName();
		}
	};
	/**
	 * Lets other code switch tabs by message: what 1, 2 and 5 jump to the position_information,
	 * position_newGame and position_gift tabs, and a position of 0 is ignored.
	 */
	public class MyHandler extends Handler {

		@SuppressLint("InlinedApi")
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				if(position_information != 0){
					mViewPager.setCurrentItem(position_information);
					selectTab(position_information);
					SimpleAppliaction.current = position_information;
				}
			}else if(msg.what == 2){
				if(position_newGame !=0){
					mViewPager.setCurrentItem(position_newGame);
					selectTab(position_newGame);
					SimpleAppliaction.current = position_newGame;
				}
			}else if(msg.what == 5){
				if(position_gift !=0){
					mViewPager.setCurrentItem(position_gift);
					selectTab(position_gift);
					SimpleAppliaction.current = position_gift;
				}
			}
		}
	}
	/**
	 * Reassigned by each init call, so senders always reach the latest handler.
	 */
	public static MyHandler myHandler;
	/** 动态注册广播 */
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action before acting, then refreshes the user detail, rebuilds the screen
			// and unregisters itself, so it handles at most one broadcast per registration.
			if(intent.getAction().equals(DYNAMICACTION)){
			CommandHelper.getUserDetail(aq,MainActivity.this);
			init();
			unregisterReceiver(this);
			}
		}
	};
}
