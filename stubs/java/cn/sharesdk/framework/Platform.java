// Stand-in for ShareSDK's Platform: a share target, known by its name and platform id.
package cn.sharesdk.framework;

public abstract class Platform {
    /** The action code of a share in PlatformActionListener's callbacks. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final int platformId;

    protected Platform(String name, int platformId) {
        this.name = name;
        this.platformId = platformId;
    }

    public String getName() {
        return name;
    }

    public int getPlatformId() {
        return platformId;
    }
}
