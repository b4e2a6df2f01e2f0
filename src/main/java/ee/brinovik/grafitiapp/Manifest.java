/*
 * Holds permission names as string constants, so code can refer to them by field name.
 */
package ee.brinovik.grafitiapp;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.example.maptest.permission.MAPS_RECEIVE";
    public static final String INTERACT_ACROSS_USERS="android.permission.INTERACT_ACROSS_USERS";
  }
}
