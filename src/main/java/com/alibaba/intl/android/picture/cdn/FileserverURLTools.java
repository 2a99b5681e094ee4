/*
 * Builds picture and file URLs for several sites and parses such URLs back into their parts. A
 * factory method creates a Builder bound to one Site implementation. Chained setters record the
 * filename and options, and build() checks them, picks a domain and assembles schema, domain,
 * "/kf/", name, suffixes and query. The two parsers work the other way: they take the text after
 * "/kf/" or "/kf-down/", drop the query, and recover either the base filename or the resize token.
 * Each parser is one shared instance returned by filenameParser() or imageResizeEnumParser().
 */
package com.alibaba.intl.android.picture.cdn;

import com.alibaba.intl.android.picture.cdn.site.AlibabaSite;
import com.alibaba.intl.android.picture.cdn.site.AlibabaV2Site;
import com.alibaba.intl.android.picture.cdn.site.AliexpressSite;
import com.alibaba.intl.android.picture.cdn.site.AliexpressV2Site;
import com.alibaba.intl.android.picture.cdn.site.ITaoSite;
import com.alibaba.intl.android.picture.cdn.site.Site;
import com.alibaba.intl.android.picture.cdn.site.TaobaoSite;
import com.alibaba.intl.android.picture.cdn.util.FilenameUtils;
import com.alibaba.intl.android.picture.cdn.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of tools used to facilitate constructing picture URLs.
 */
public class FileserverURLTools {
    private static final String QUESTION_MARK = "?";
    private static final String UNDER_SCORE = "_";
    /**
     * Appended after the complete name, for example "abc.jpg_.webp"; FilenameParser strips it from
     * the end before reading the extension.
     */
    private static final String WEBP_SUFFIX = "_.webp";
    private static final String PJPG_SUFFIX = "_pjpg.jpg";

    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String WATERMARK_FREE = "wmfree";

    private static final String _KF_ = "/kf/";
    private static final String _KF_DOWN_ = "/kf-down/";

    public static final String NOT_FOUND_FILENAME = "404.jpg";

    /**
     * These lists are matched with List.contains, which compares exactly, so an extension must be
     * given in the same case as listed here to count as an image.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "webp");
    private static final List<String> RESIZABLE_IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> WEBP_SUPPORTED_IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> PJPG_SUPPORTED_IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg");

    /**
     * verifyOptions rejects attachment names containing any of these raw characters; callers must
     * encode them, and forDomain then URL-encodes the whole name.
     */
    private static final List<String> ATTACHMENT_ILLEGAL_CHARS = Arrays.asList("'", "\"", "<", ">", "&");

    enum SiteEnum {
        ALIBABA, ALIEXPRESS, ITAO, TAOBAO, ALIBABA_V2, ALIEXPRESS_V2
    }

    @Deprecated
    public static Builder alibabaBuilder() {
        return new Builder(SiteEnum.ALIBABA);
    }

    public static Builder alibabaV2Builder() {
        return new Builder(SiteEnum.ALIBABA_V2);
    }

    public static Builder aliexpressBuilder() {
        return new Builder(SiteEnum.ALIEXPRESS);
    }

    public static Builder aliexpressV2Builder() {
        return new Builder(SiteEnum.ALIEXPRESS_V2);
    }

    public static Builder itaoBuilder() {
        return new Builder(SiteEnum.ITAO);
    }

    public static Builder taobaoBuilder() {
        return new Builder(SiteEnum.TAOBAO);
    }

    public static FilenameParser filenameParser() {
        return filenameParser;
    }

    public static ImageResizeEnumParser imageResizeEnumParser() {
        return imageResizeEnumParser;
    }

    /**
     * Both parsers keep no per-call state, so a single instance is reused by every caller.
     */
    private static final FilenameParser filenameParser = new FilenameParser();

    private static final ImageResizeEnumParser imageResizeEnumParser = new ImageResizeEnumParser();

    public static class ImageResizeEnumParser extends AbstractParser {

        /**
         * The greedy leading ".*" makes group 1 the last "_NxM" or "_NxMxz" token in the path,
         * e.g. "abc.jpg_100x100.jpg_200x200xz.jpg" yields "_200x200xz".
         */
        private Pattern pattern = Pattern.compile(".*(_\\d+x\\d+(xz)?).*");

        /**
         * Returns null when the URL has no keyword, when the pattern does not match, or when the
         * captured token equals no ImageResizeEnum value.
         */
        public ImageResizeEnum parse(final String url) {
            if (!pathContainsKeyword(url)) {
                return null;
            }

            String pathAfterKeyword = getPathAfterKeyword(url);
            // Cutting at the first "?" keeps query values such as an attachment name out of the
            // match.
            if (pathAfterKeyword.contains(QUESTION_MARK)) {
                pathAfterKeyword = pathAfterKeyword.substring(0, pathAfterKeyword.indexOf(QUESTION_MARK));
            }

            Matcher matcher = pattern.matcher(pathAfterKeyword);
            if (matcher.matches()) {
                String resizeEnumStr = matcher.group(1);
                for (ImageResizeEnum imageResizeEnum : ImageResizeEnum.values()) {
                    if (imageResizeEnum.getValue().equals(resizeEnumStr)) {
                        return imageResizeEnum;
                    }
                }
            }
            return null;
        }
    }

    public static class FilenameParser extends AbstractParser {

        /**
         * Reverses the Builder's naming: given ".../kf/abc.jpg_200x200.jpg_.webp?x", the query and
         * webp suffix are dropped, and with extension "jpg" the result is "abc.jpg". Returns null
         * when no keyword is present or no extension is found.
         */
        public String parse(final String url) {
            if (!pathContainsKeyword(url)) {
                return null;
            }

            String pathAfterKeyword = getPathAfterKeyword(url);
            if (pathAfterKeyword.contains(QUESTION_MARK)) {
                pathAfterKeyword = pathAfterKeyword.substring(0, pathAfterKeyword.indexOf(QUESTION_MARK));
            }

            // remove suffix and dir.
            if (pathAfterKeyword.endsWith(WEBP_SUFFIX)) {
                pathAfterKeyword = pathAfterKeyword.substring(0, pathAfterKeyword.length() - WEBP_SUFFIX.length());
            }

            String fileExtension = FilenameUtils.getExtension(pathAfterKeyword);
            // A path without an extension cannot be rebuilt into a filename, so null is returned
            // instead of a partial name.
            if (StringUtils.isEmpty(fileExtension)) {
                return null;
            }

            // Undoes an addition: build writes key + addition + "." + extension with the addition
            // starting with "/", so "abc/x.jpg" becomes "abc.jpg" by keeping the text before the
            // first slash.
            if (pathAfterKeyword.contains(SLASH)) {
                // removes dir, adds file extension.
                pathAfterKeyword = pathAfterKeyword.substring(0, pathAfterKeyword.indexOf(SLASH)) + DOT + fileExtension;
            } else if (pathAfterKeyword.contains("." + fileExtension + UNDER_SCORE)) {
                // removes suffix.
                pathAfterKeyword = pathAfterKeyword.substring(0, pathAfterKeyword.indexOf(DOT + fileExtension + UNDER_SCORE)
                        + DOT.length() + fileExtension.length());
            }

            return pathAfterKeyword;
        }
    }

    abstract static class AbstractParser {
        /**
         * "/kf/" is tried before "/kf-down/", and each lookup uses the first occurrence of the
         * keyword in the URL.
         */
        protected static final List<String> KEYWORDS = Arrays.asList(_KF_, _KF_DOWN_);

        protected boolean pathContainsKeyword(final String fileserverURL) {
            for (String keyword : KEYWORDS) {
                if (fileserverURL.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }

        protected String getPathAfterKeyword(final String url) {
            for (String keyword : KEYWORDS) {
                if (url.contains(keyword)) {
                    return url.substring(url.indexOf(keyword) + keyword.length());
                }
            }
            // Both parsers call pathContainsKeyword first, so they never reach this throw.
            throw new RuntimeException(url + " is not a valid fileserver2 url");
        }
    }

    public static class Builder {
        /**
         * Chosen once in the constructor; every domain lookup and the HTTPS check go through it.
         */
        private final Site site;
        private String filename;
        /**
         * key and extension are derived from filename by filename() and imageNotFound(), so they
         * always change together with it.
         */
        private String key;
        private String extension;
        private String attachmentName;
        private String addition;
        private String cipherText;
        private ImageResizeEnum imageResizeEnum;
        private DomainGroupEnum domainGroupEnum;
        private boolean skipCDN = false;
        private boolean asWebp = false;
        private SchemaEnum schemaEnum = SchemaEnum.HTTP;
        private boolean asPjpg = false;

        /**
         * Passing null throws NullPointerException from the switch before the default branch can
         * run.
         */
        public Builder(final SiteEnum siteEnum) {
            switch (siteEnum) {
            case ALIEXPRESS:
                site = new AliexpressSite();
                break;
            case ALIEXPRESS_V2:
                site = new AliexpressV2Site();
                break;
            case ALIBABA:
                site = new AlibabaSite();
                break;
            case ALIBABA_V2:
                site = new AlibabaV2Site();
                break;
            case TAOBAO:
                site = new TaobaoSite();
                break;
            case ITAO:
                site = new ITaoSite();
                break;
            default:
                throw new IllegalArgumentException("Illegal site: " + siteEnum);
            }
        }

        /**
         * Options are validated before the site is asked for a domain, so an invalid builder
         * throws without any domain lookup.
         */
        public String build() {
            verifyOptions();
            return forDomain(getDomain());
        }

        /**
         * Precedence: skipCDN wins, then an explicit domain group (F gives the content domain, G
         * the image domain), otherwise the file type picks image or content domain.
         */
        private String getDomain() {
            String domain;
            if (skipCDN) {
                domain = site.getSkipCDNDomain();
            } else {
                if (domainGroupEnum != null) {
                    if (domainGroupEnum == DomainGroupEnum.F) {
                        domain = site.getContentDomain(filename);
                    } else if (domainGroupEnum == DomainGroupEnum.G) {
                        domain = site.getImageDomain(filename);
                    } else {
                        // Any domain group other than F or G is rejected even though a group was
                        // set explicitly.
                        throw new IllegalArgumentException("Unsupport DomainGroupEnum");
                    }
                } else if (isImage()) {
                    domain = site.getImageDomain(filename);
                } else {
                    domain = site.getContentDomain(filename);
                }
            }
            return domain;
        }

        /**
         * Without an addition the filename is written verbatim, e.g. "abc.jpg" with a resize
         * becomes ".../kf/abc.jpg_200x200.jpg"; with addition "/x" it becomes
         * ".../kf/abc/x.jpg_200x200.jpg". Suffixes follow in the fixed order resize, pjpg, webp,
         * which the parsers rely on.
         */
        private String forDomain(final String domain) {
            StringBuilder fileserverURL = new StringBuilder();
            if (addition != null) {
                fileserverURL.append(schemaEnum.getFormatHead()).append(domain).append(_KF_).append(key)
                        .append(addition).append(DOT).append(extension);
            } else {
                fileserverURL.append(schemaEnum.getFormatHead()).append(domain).append(_KF_).append(filename);
            }

            if (imageResizeEnum != null) {
                // The extension is repeated after the resize token so the path still ends in an
                // image extension.
                fileserverURL.append(imageResizeEnum.getValue()).append(DOT).append(extension);
            }

            if (asPjpg) {
                fileserverURL.append(PJPG_SUFFIX);
            }

            if (asWebp) {
                fileserverURL.append(WEBP_SUFFIX);
            }

            StringBuilder query = new StringBuilder();

            // If query parameters is needed.
            if (attachmentName != null || cipherText != null) {
                fileserverURL.append(QUESTION_MARK);
                List<String> params = new ArrayList<String>();

                if (attachmentName != null) {
                    String encodedAttachmentName = attachmentName;
                    try {
                        // UTF-8 is a charset every Java runtime must support, so the catch does
                        // not fire in practice; if it did, the raw name would be used.
                        encodedAttachmentName = URLEncoder.encode(attachmentName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Ignore
                    }
                    // The same StringBuilder is reused for each parameter, so it is cleared before
                    // each one is written.
                    query.setLength(0);
                    query.append("attachment=").append(encodedAttachmentName);
                    params.add(query.toString());
                }

                if (cipherText != null) {
                    query.setLength(0);
                    query.append(WATERMARK_FREE).append("=").append(cipherText);
                    params.add(query.toString());
                }

                fileserverURL.append(StringUtils.join(params, '&'));
            }

            return fileserverURL.toString();
        }

        /**
         * Checks run in this order and the first failing rule throws, so for example a missing
         * filename is reported before any format problem.
         */
        private void verifyOptions() {
            if (StringUtils.isEmpty(filename)) {
                throw new IllegalArgumentException("Filename must be provided for the URL.");
            }

            // Resizing is limited to jpg, jpeg and png; webp conversion to the same set,
            // progressive jpeg to jpg and jpeg only.
            if (!isResizableImage() && imageResizeEnum != null) {
                throw new IllegalArgumentException("Only image file (" + Arrays.toString(RESIZABLE_IMAGE_EXTENSIONS.toArray())
                        + ") can have resize information in the URL.");
            }

            if (asWebp && !canBeConvertedToWebp()) {
                throw new IllegalArgumentException("Only image file (" + Arrays.toString(WEBP_SUPPORTED_IMAGE_EXTENSIONS.toArray())
                        + ") can be converted to webp format.");
            }

            if (asPjpg && !canBeConvertedToPjpg()) {
                throw new IllegalArgumentException("Only image file (" + Arrays.toString(PJPG_SUPPORTED_IMAGE_EXTENSIONS.toArray())
                        + ")  can be converted to progressive jpeg format.");
            }

            // HTTPS is allowed only when the chosen site reports support for it.
            if (schemaEnum == SchemaEnum.HTTPS && !site.supportHttps()) {
                throw new IllegalArgumentException("This site does not support https.");
            }

            if (!StringUtils.isEmpty(attachmentName)) {
                for (String s : ATTACHMENT_ILLEGAL_CHARS) {
                    if (attachmentName.contains(s)) {
                        throw new IllegalArgumentException("Characters " + ATTACHMENT_ILLEGAL_CHARS.toString()
                                + " is not allowed in attachment name, please encode it first.");
                    }
                }

                // Attachment name must have the same suffix as filename.
                if (!attachmentName.toLowerCase().endsWith(extension.toLowerCase())) {
                    throw new IllegalArgumentException("Attachment name must have the same extension as filename.");
                }
            }

            if (!StringUtils.isEmpty(addition)) {
                // The leading slash is what lets FilenameParser cut the addition off again when
                // parsing the URL.
                if (!addition.startsWith(SLASH)) {
                    throw new IllegalArgumentException("Addition string must start with a slash '/'");
                }
            }
        }

        /**
         * Used only to pick the default domain when neither skipCDN nor a domain group is set.
         */
        private boolean isImage() {
            return IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean isResizableImage() {
            return RESIZABLE_IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean canBeConvertedToWebp() {
            return WEBP_SUPPORTED_IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean canBeConvertedToPjpg() {
            return PJPG_SUPPORTED_IMAGE_EXTENSIONS.contains(extension);
        }

        public Builder skipCDN() {
            this.skipCDN = true;
            return this;
        }

        /**
         * Passing null removes a previously set resize.
         */
        public Builder resize(ImageResizeEnum imageResizeEnum) {
            this.imageResizeEnum = imageResizeEnum;
            return this;
        }

        /**
         * The addition is placed between the filename key and the extension.
         */
        public Builder withAddition(String addition) {
            this.addition = addition;
            return this;
        }

        /**
         * Alibaba picture filename or aliexpress picture filename.
         */
        public Builder filename(String filename) {
            // All checks happen in build(), so the options set earlier are validated against
            // whatever filename is current at that time.
            this.filename = filename;
            this.extension = FilenameUtils.getExtension(filename);
            this.key = FilenameUtils.getBaseName(filename);
            return this;
        }

        /**
         * Uses the fixed "404.jpg" name, so the jpg rules apply to resize, webp and pjpg options.
         */
        public Builder imageNotFound() {
            this.filename = NOT_FOUND_FILENAME;
            this.extension = FilenameUtils.getExtension(filename);
            this.key = FilenameUtils.getBaseName(filename);
            return this;
        }

        /**
         * Overrides the choice by file type, but skipCDN still takes precedence.
         */
        public Builder useDomainGroup(DomainGroupEnum domainGroupEnum) {
            this.domainGroupEnum = domainGroupEnum;
            return this;
        }

        public Builder asAttachment(String attachmentName) {
            this.attachmentName = attachmentName;
            return this;
        }

        public Builder asWebp() {
            this.asWebp = true;
            return this;
        }

        public Builder asPjpg() {
            this.asPjpg = true;
            return this;
        }

        /**
         * Defaults to HTTP; the schema's format head is written before the domain.
         */
        public Builder useSchema(SchemaEnum schemaEnum) {
            this.schemaEnum = schemaEnum;
            return this;
        }

        /**
         * Adds a "wmfree" query parameter carrying the given text.
         */
        public Builder watermarkFree(String cipherText) {
            this.cipherText = cipherText;
            return this;
        }
    }
}
