/*
 * Decides whether a URL, or another rule, matches this rule. A URL matches either by a full regex
 * match or, when regex is empty, by component tests on the parsed Uri: exact host,
 * case-insensitive path, path prefix and suffix, and query substrings. Rule-to-rule matching
 * compares ids, which are computed lazily from the JSON of components and regex and then cached.
 */
package android.alibaba.support.hybird.ssrpage.base;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class UrlMatchRule implements ISSRPageMatch {
    private String id;
    public String regex;
	/**
	 * Accepted URL prefixes; when empty, the first url match fills it with http and https, and
	 * that default stays in the field.
	 */
	private List<String> scheme;

    public UrlTransformComponents components;

	private void generateId() {
		try {
			// Once set, the id never changes, even if components or regex are edited later.
			if (!TextUtils.isEmpty(id)) {
				return;
			}

			String coreHash = "";

			if (components != null) {
				String coreComponentJsonString = JSON.toJSONString(components).trim();
				coreHash += coreComponentJsonString;
			}

			if (!TextUtils.isEmpty(this.regex)) {
				// The regex is JSON-encoded, so its text enters the hash with surrounding quotes
				// and escaped backslashes.
				String coreRegexJsonString = JSON.toJSONString(this.regex).trim();
				coreHash += coreRegexJsonString;
			}

			// With neither components nor regex the id stays null, and generation is retried on
			// each call.
			if (TextUtils.isEmpty(coreHash)) {
				return;
			}

			// The id is the decimal String.hashCode of the concatenated JSON, so it can be
			// negative, and two different rules whose strings hash equally share an id.
			this.id = String.valueOf(coreHash.hashCode());
		} catch (Exception e) {
		}
	}

    public String getId() {
        generateId();
        return id;
    }

	@Override
	public boolean match(UrlMatchRule inputRule) {
		if(inputRule == null){
			return false;
		}

		generateId();
		String currentId = inputRule.getId();
		// An input rule with no id never matches, even against a rule that also has none.
		return !TextUtils.isEmpty(currentId) && currentId.equals(this.id);
	}

	@Override
	public boolean match(String url) {

        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (scheme == null || scheme.size() == 0) {
                scheme = new ArrayList<>();
                scheme.add("http");
                scheme.add("https");
            }
            // The scheme check is a plain prefix test, so http also accepts any url starting with
            // https.
            if (scheme == null || scheme.size() <= 0 || !scheme.stream().anyMatch(new Predicate<String>() {
                @Override
                public boolean test(String s) {
                    return url.startsWith(s);
                }
            })) {
                return false;
            }

            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
            }

            if (null == uri) {
                return false;
            }

            // A non-empty regex decides alone: the whole url must match and components are
            // ignored; the pattern is compiled on every call, and an invalid one ends in the
            // catch, giving false.
            if (!TextUtils.isEmpty(regex)) {
                if (Pattern.compile(regex).matcher(url).matches()) {
                    return true;
                } else {
                    return false;
                }
            }

            if(components == null){
                return false;
            }

            String host = uri.getHost();
            // A components object with no host, path, prefix or suffix matches nothing; query
            // terms alone are not enough.
            if ((components.host == null || components.host.size() == 0)
                    && (components.path == null || components.path.size() == 0)
                    && TextUtils.isEmpty(components.pathPrefix)
                    && TextUtils.isEmpty(components.pathSuffix)) {
                return false;
            }

            // The host must equal one listed host exactly, case included.
            if (components.host != null && components.host.size() > 0 && components.host.stream().noneMatch(new Predicate<String>() {
                @Override
                public boolean test(String s) {
                    return host.equals(s);
                }
            })) {
                return false;
            }

            String path = uri.getPath();
            // The path must equal one listed path ignoring case, e.g. a listed /Item matches
            // /item.
            if (components.path != null && components.path.size() > 0 && components.path.stream().noneMatch(new Predicate<String>() {
                @Override
                public boolean test(String s) {
                    return s.equalsIgnoreCase(path);
                }
            })) {
                return false;
            }

            if (!TextUtils.isEmpty(components.pathPrefix)) {
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                if (!path.startsWith(components.pathPrefix)) {
                    return false;
                }
            }

            if (!TextUtils.isEmpty(components.pathSuffix)) {
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                if (!path.endsWith(components.pathSuffix)) {
                    return false;
                }
            }

            List<String> query = components.query;
            String queryText = uri.getQuery();

            // Each query term must be a substring of the raw query, e.g. a=1 matches a=1&b=2 and
            // also xa=10; with terms set and no query, getQuery returns null and the contains call
            // throws into the catch, giving false.
            if (query != null && query.size() > 0 && !query.stream().allMatch(new Predicate<String>() {
                @Override
                public boolean test(String s) {
                    return queryText.contains(s);
                }
            })) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reached only when every configured test has passed.
        return true;
	}

    public static class UrlTransformComponents {
        public List<String> path;
        public List<String> query;
        public List<String> host;
        public String pathSuffix;
        public String pathPrefix;
    }
}
