/*
 * Declares the name string of the push-info provider write permission as a constant.
 */
package cn.com.pritalor.digital;

public final class Manifest {
  public static final class permission {
    public static final String digital="baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.com.pritalor.digital";
  }
}
