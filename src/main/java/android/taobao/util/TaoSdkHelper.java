/*
 * String helpers. getStringOnNum locates the num-th occurrence of a separator, and sign builds an
 * uppercase hex MD5 signature over key-sorted parameters wrapped in a secret.
 */
package android.taobao.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

public class TaoSdkHelper {

		static {
			ReportUtil.by(-937381614);
		}
		
		/**
		 * 取得String里第num个separator的索引
		 * @param str 源字符串
		 * @param separator 分割字符
		 * @param num 第几个
		 */
		public static int getStringOnNum(String str, String separator, int num){
			// Each hit's index is relative to the remainder after skipping one character. Summing
			// the hits, plus the separator length for each earlier hit, gives the absolute
			// position. Example: "a,b,c" with "," and 2 finds 1, then 1 in "b,c", giving 1+1+1 =
			// 3. The method returns -1 if there are fewer than num occurrences.
			int [] index = new int[num];
			String s = str;
			for(int i=0; i< num; i++){
				int n = s.indexOf(separator);
				if(n >= 0){
					index [i] = n;
					s = s.substring(n+1);
				}else{
					return -1;
				}
			}
			int ret = 0;
			for(int m=0; m<num; m++){
				ret +=index[m];
			}
			ret += separator.length()*(num-1);
			return ret;
		}
		/**
		 * 签名
		 * @param params 参数
		 * @param secret appSecret
		 */
		public static String sign(TreeMap<String, String> params, String secret){
			if(params == null){
				return null;
			}
			// TreeMap iterates keys in ascending order, so the digest input is the secret, each
			// key followed by its value, then the secret again. With {b=2, a=1} and secret S, the
			// input is "Sa1b2S".
			Iterator<String> i = params.keySet().iterator();
			StringBuffer sb = new StringBuffer(secret);	
			while(i.hasNext()){
				String key = i.next();
				sb.append(key);
				String value = params.get(key);
				sb.append(value);
			}
			sb.append(secret);

			String sign = null;
			try {
				MessageDigest d = MessageDigest.getInstance("MD5");
				sign = byte2hex(d.digest(sb.toString().getBytes("utf-8")));
				return sign;
			} catch (Exception e) {
				// Any digest or encoding failure surfaces as an unchecked exception rather than a
				// null signature.
				throw new RuntimeException("sign error !");
			}
		}

		private static String byte2hex(byte[] b) {
			StringBuffer sb = new StringBuffer();
			String tmp = "";
			for (int n = 0; n < b.length; n++) {
				// Masking with 0xFF maps negative bytes to 0–255, and single digits get a leading
				// zero. Each byte therefore becomes exactly two hex characters, 32 in total for
				// MD5.
				tmp = Integer.toHexString(b[n] & 0xFF);
				if (tmp.length() == 1) {
					sb.append("0");
					sb.append(tmp);
				} else {
					sb.append(tmp);
				}
			}
			return sb.toString().toUpperCase();
		}
}
