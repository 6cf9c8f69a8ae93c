// Stand-in for MobLink's SceneRestorable: an activity that a MobLink link opens receives the
// link's scene here. The stand-in has no MobLink service, so only a caller (e.g. a test) that
// holds a Scene delivers one.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
