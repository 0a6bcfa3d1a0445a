// Stand-in for QBadgeView (q.rorbin.badgeview, not served): the badge as bindTarget() returns it.
package q.rorbin.badgeview;

public interface Badge {

    /**
     * Distance of the badge from the target's top-right corner, in px or (isDpValue) dp.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
