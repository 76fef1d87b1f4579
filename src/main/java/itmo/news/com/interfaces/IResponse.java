package itmo.news.com.interfaces;

/**
 * 网络请求的回调: what 1 为应答, 3 为无网络, 100 为验证码图片
 */
public interface IResponse {
	void onBoardCast(int what, Object... params);
}
