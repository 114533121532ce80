/*
 * Tests whether a comma-separated DN is reversed (CN item first or C item last) and rebuilds a DN
 * with its items in the opposite order.
 */
package cn.com.brivotia.icbc;

/*
 * 类：DNItemReverseUtil
 * 功能：DN项顺序的判断与倒序(证书中的顺序为C在前，CN在后)
 */
public class DNItemReverseUtil {

	/*
	 * 函数：isDNReversed(String dn)
	 * 功能：判断DN是否为倒序(CN在前，C在后)
	 * 输入：DN字符串
	 * 输出：true-倒序; false-证书顺序
	 */
	public static boolean isDNReversed(String dn) {
		String[] items = dn.split(",");
		return items[0].trim().toUpperCase().startsWith("CN=")
				|| items[items.length - 1].trim().toUpperCase().startsWith("C=");
	}

	/*
	 * 函数：reverseDN(String dn)
	 * 功能：将DN各项倒序
	 * 输入：DN字符串
	 * 输出：倒序后的DN，各项以逗号分隔
	 */
	public static String reverseDN(String dn) {
		String[] items = dn.split(",");
		StringBuffer result = new StringBuffer();
		// Items are trimmed and rejoined with bare commas, so "CN=a, O=b, C=CN" becomes
		// "C=CN,O=b,CN=a".
		for(int i = items.length - 1; i >= 0; i--) {
			result.append(items[i].trim());
			if(i > 0)
				result.append(",");
		}
		return result.toString();
	}
}
