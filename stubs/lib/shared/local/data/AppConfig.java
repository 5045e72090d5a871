// Stand-in for shared.local.data.AppConfig (a vendor SDK's shared user settings), which no registry
// serves: holds the signed-in user's details in memory.
package shared.local.data;

public class AppConfig {

	private static String userId;
	private static String token;
	private static String phone;
	private static String nickName;
	private static String account;
	private static int loginType;

	public static void setUserInfo(String userId, String token, String phone, String nickName, String account,
			int loginType) {
		AppConfig.userId = userId;
		AppConfig.token = token;
		AppConfig.phone = phone;
		AppConfig.nickName = nickName;
		AppConfig.account = account;
		AppConfig.loginType = loginType;
	}
}
