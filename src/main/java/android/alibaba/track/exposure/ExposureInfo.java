/*
 * Immutable pair of page name and block name built by ExposureEventUtil.extractExposureInfo;
 * toString prints both fields.
 */
package android.alibaba.track.exposure;

public class ExposureInfo {
  public final String pageName;
  public final String block;

  public ExposureInfo(String pageName, String block) {
    this.pageName = pageName;
    this.block = block;
  }

  @Override
  public String toString() {
    return "ExposureInfo{" +
        "pageName='" + pageName + '\'' +
        ", block='" + block + '\'' +
        '}';
  }
}
