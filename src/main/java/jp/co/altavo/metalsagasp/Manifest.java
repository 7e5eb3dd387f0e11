/*
 * Exposes the package-prefixed C2D_MESSAGE permission name as a compile-time constant.
 */
package jp.co.altavo.metalsagasp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.altavo.metalsagasp.permission.C2D_MESSAGE";
  }
}
