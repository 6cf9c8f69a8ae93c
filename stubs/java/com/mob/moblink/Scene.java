// Stand-in for MobLink's Scene: the parameters a MobLink link restores.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public HashMap<String, Object> params;
}
