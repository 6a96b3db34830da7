/*
 * Keeps pending animation infos in groups, as a list of lists.
 */
package animation;

import java.util.ArrayList;

public class PendingAnimator {

    public final ArrayList<ArrayList<AnimationInfo>> pendingGroups = new ArrayList<>();
}
