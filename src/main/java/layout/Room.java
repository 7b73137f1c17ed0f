/*
 * Describes a view's layout and text settings as nullable fields, where null means "unset", and
 * turns them into Android layout values. Rooms are layered with copyFrom or merge, where later
 * non-null values override earlier ones. Getters then fill in defaults and convert stored sizes to
 * pixels through DensityScaler with a Context. The apply methods write the resolved values onto a
 * View or its LayoutParams. Sizes are kept unconverted until read, so the same Room can be applied
 * under different contexts.
 */
package layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Every field is a boxed type left null until set, so copyFrom can tell an explicit value from an
 * absent one; the getters, not the fields, supply defaults.
 */
public class Room implements Serializable {
    @Nullable
    private Integer width = null;
    @Nullable
    private Integer height = null;
    @Nullable
    private Boolean clickable = null;
    @Nullable
    private Boolean visible = null;
    @Nullable
    private Integer horizontalGravity = null;
    @Nullable
    private Integer verticalGravity = null;
    @Nullable
    private String label = null;
    @Nullable
    private Float alpha = null;
    @Nullable
    private Float weight = null;
    @Nullable
    private Integer paddingLeft = null;
    @Nullable
    private Integer paddingRight = null;
    @Nullable
    private Integer paddingTop = null;
    @Nullable
    private Integer paddingBottom = null;
    @Nullable
    private Integer marginLeft = null;
    @Nullable
    private Integer marginRight = null;
    @Nullable
    private Integer marginTop = null;
    @Nullable
    private Integer marginBottom = null;
    @Nullable
    private String title = null;
    @Nullable
    private Float lineSpacing = null;
    @Nullable
    private Float textSize = null;
    @Nullable
    private Float minWidth = null;
    @Nullable
    private Float minHeight = null;
    @Nullable
    private Integer resourceId = null;

    public Room() {
    }

    /**
     * Passing null yields a Room with every field unset, because copyFrom returns early on null.
     */
    public Room(@Nullable Room room) {
        copyFrom(room);
    }

    /**
     * Builds a fresh Room from this one, then overlays the argument, so the argument's non-null
     * fields win and neither input is changed. For example, this with width 100 and height null
     * merged with a room of width null and height 50 gives width 100 and height 50.
     */
    public @NonNull
    Room merge(@Nullable Room room) {
        Room mergedRoom = new Room();
        mergedRoom.copyFrom(this);
        mergedRoom.copyFrom(room);
        return mergedRoom;
    }

    /**
     * Copies the non-null properties of the specified room into this one.
     *
     * @param room source room, may be null
     */
    public void copyFrom(@Nullable Room room) {
        // Null fields in the source are skipped, so copyFrom can add or override values but can
        // never clear one back to unset; use the setters with null for that.
        if (room == null) {
            return;
        }

        if (room.width != null) {
            this.width = room.width;
        }

        if (room.height != null) {
            this.height = room.height;
        }

        if (room.clickable != null) {
            this.clickable = room.clickable;
        }

        if (room.visible != null) {
            this.visible = room.visible;
        }

        if (room.horizontalGravity != null) {
            this.horizontalGravity = room.horizontalGravity;
        }

        if (room.verticalGravity != null) {
            this.verticalGravity = room.verticalGravity;
        }

        if (room.label != null) {
            this.label = room.label;
        }

        if (room.alpha != null) {
            this.alpha = room.alpha;
        }

        if (room.weight != null) {
            this.weight = room.weight;
        }

        if (room.paddingLeft != null) {
            this.paddingLeft = room.paddingLeft;
        }

        if (room.paddingRight != null) {
            this.paddingRight = room.paddingRight;
        }

        if (room.paddingTop != null) {
            this.paddingTop = room.paddingTop;
        }

        if (room.paddingBottom != null) {
            this.paddingBottom = room.paddingBottom;
        }

        if (room.marginLeft != null) {
            this.marginLeft = room.marginLeft;
        }

        if (room.marginRight != null) {
            this.marginRight = room.marginRight;
        }

        if (room.marginTop != null) {
            this.marginTop = room.marginTop;
        }

        if (room.marginBottom != null) {
            this.marginBottom = room.marginBottom;
        }

        if (room.title != null) {
            this.title = room.title;
        }

        if (room.lineSpacing != null) {
            this.lineSpacing = room.lineSpacing;
        }

        if (room.minWidth != null) {
            this.minWidth = room.minWidth;
        }

        if (room.minHeight != null) {
            this.minHeight = room.minHeight;
        }

        if (room.resourceId != null) {
            this.resourceId = room.resourceId;
        }

        if (room.textSize != null) {
            this.textSize = room.textSize;
        }
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * An unset alpha reads as fully opaque, 1.
     */
    @NonNull
    public Float getAlpha() {
        return alpha != null ? alpha : 1f;
    }

    /**
     * hasHeight is the only way to see whether a height was set, since this getter never returns
     * null.
     */
    @NonNull
    public Integer getHeight() {
        return height != null ? height : LayoutDefaults.DEFAULT_HEIGHT;
    }

    @NonNull
    public Integer getHorizontalGravity() {
        // Defaults to LEFT; together with the TOP default in getVerticalGravity this makes
        // getGravity LEFT | TOP for an empty Room.
        return horizontalGravity != null ? horizontalGravity : Gravity.LEFT;
    }

    public void setHorizontalGravity(@Nullable Integer horizontalGravity) {
        this.horizontalGravity = horizontalGravity;
    }

    @NonNull
    public Integer getVerticalGravity() {
        return verticalGravity != null ? verticalGravity : Gravity.TOP;
    }

    public void setVerticalGravity(@Nullable Integer verticalGravity) {
        this.verticalGravity = verticalGravity;
    }

    @Nullable
    public Float getWeight() {
        return weight;
    }

    @NonNull
    public Integer getWidth() {
        // Like getHeight, falls back to a LayoutDefaults constant, so use hasWidth to detect an
        // explicit width.
        return width != null ? width : LayoutDefaults.DEFAULT_WIDTH;
    }

    /**
     * Unset means not clickable, while unset visibility below means visible.
     */
    @NonNull
    public Boolean getClickable() {
        return clickable != null ? clickable : false;
    }

    @NonNull
    public Boolean getVisible() {
        return visible != null ? visible : true;
    }

    @NonNull
    public Float getTextSize(Context context) {
        if (textSize != null) {
            return (float) DensityScaler.toPixels(context, textSize);
        } else {
            return (float) DensityScaler.toPixels(context, 16f);
        }
    }

    @NonNull
    public Integer getPaddingTop(Context context) {
        // All four padding getters and all four margin getters share this rule: a set value is
        // converted through DensityScaler.toPixels, and an unset one becomes 0 pixels, not "leave
        // as is".
        return paddingTop != null ? DensityScaler.toPixels(context, paddingTop) : 0;
    }

    @NonNull
    public Integer getPaddingRight(Context context) {
        return paddingRight != null ? DensityScaler.toPixels(context, paddingRight) : 0;
    }

    @NonNull
    public Integer getPaddingBottom(Context context) {
        return paddingBottom != null ? DensityScaler.toPixels(context, paddingBottom) : 0;
    }

    @NonNull
    public Integer getMarginRight(Context context) {
        return marginRight != null ? DensityScaler.toPixels(context, marginRight) : 0;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public Integer getMinWidth(Context context) {
        if (minWidth != null) {
            if (minWidth == ViewGroup.LayoutParams.MATCH_PARENT || minWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return minWidth.intValue();
            } else {
                return DensityScaler.toPixels(context, minWidth);
            }
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @NonNull
    public Integer getMinHeight(Context context) {
        if (minHeight != null) {
            if (minHeight == ViewGroup.LayoutParams.MATCH_PARENT || minHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return minHeight.intValue();
            } else {
                return DensityScaler.toPixels(context, minHeight);
            }
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public void setAlpha(@Nullable Float alpha) {
        this.alpha = alpha;
    }

    public void setHeight(@Nullable Integer height) {
        this.height = height;
    }

    public boolean hasHeight() {
        return this.height != null;
    }

    public void setWeight(@Nullable Float weight) {
        this.weight = weight;
    }

    public void setWidth(@Nullable Integer width) {
        this.width = width;
    }

    public boolean hasWidth() {
        return this.width != null;
    }

    public void setClickable(@Nullable Boolean clickable) {
        this.clickable = clickable;
    }

    public void setVisible(@Nullable Boolean visible) {
        this.visible = visible;
    }

    /**
     * Accepts any Number and keeps it as a float, so an int sentinel such as MATCH_PARENT still
     * compares equal in getMinWidth; null clears the value.
     */
    public void setMinWidth(@Nullable Number minWidth) {
        this.minWidth = minWidth != null ? minWidth.floatValue() : null;
    }

    public void setMinHeight(@Nullable Number minHeight) {
        this.minHeight = minHeight != null ? minHeight.floatValue() : null;
    }

    /**
     * Arguments are in left, top, right, bottom order, unlike the top-first order of the string
     * shorthand; a null argument clears that side.
     */
    public void setPadding(@Nullable Integer paddingLeft, @Nullable Integer paddingTop,
                           @Nullable Integer paddingRight, @Nullable Integer paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Parses CSS-style shorthand: one to four space-separated values in the order top, right, bottom, left.
     */
    public void setPadding(@Nullable String padding) {
        // An empty or null string clears all four sides.
        if (TextUtils.isEmpty(padding)) {
            setPadding(null, null, null, null);
            return;
        }

        String[] fragments = padding.split(" ");

        if (fragments.length == 1) {
            int p1 = DensityScaler.parseDimension(fragments[0]);
            setPadding(p1, p1, p1, p1);
        } else if (fragments.length == 2) {
            int y = DensityScaler.parseDimension(fragments[0]);
            int x = DensityScaler.parseDimension(fragments[1]);
            setPadding(x, y, x, y);
        } else if (fragments.length == 3) {
            int t = DensityScaler.parseDimension(fragments[0]);
            int x = DensityScaler.parseDimension(fragments[1]);
            int b = DensityScaler.parseDimension(fragments[2]);
            setPadding(x, t, x, b);
        } else if (fragments.length == 4) {
            // "1 2 3 4" reaches setPadding(4, 1, 2, 3) as left 4, top 1, right 2, bottom 3. More
            // than four fragments matches no branch, and the existing padding is kept.
            int t = DensityScaler.parseDimension(fragments[0]);
            int r = DensityScaler.parseDimension(fragments[1]);
            int b = DensityScaler.parseDimension(fragments[2]);
            int l = DensityScaler.parseDimension(fragments[3]);
            setPadding(l, t, r, b);
        }
    }

    /**
     * Same left, top, right, bottom order as the four-argument setPadding; null clears a side.
     */
    public void setMargins(@Nullable Integer marginLeft, @Nullable Integer marginTop,
                           @Nullable Integer marginRight, @Nullable Integer marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    /**
     * Parses CSS-style shorthand: one to four space-separated values in the order top, right, bottom, left.
     */
    public void setMargins(@Nullable String margin) {
        // Parsed with the same rules as setPadding(String): empty clears all sides, and one to
        // four values fill top, right, bottom, left, with repeats for the shorter forms.
        if (TextUtils.isEmpty(margin)) {
            setMargins(null, null, null, null);
            return;
        }

        String[] fragments = margin.split(" ");

        if (fragments.length == 1) {
            int p1 = DensityScaler.parseDimension(fragments[0]);
            setMargins(p1, p1, p1, p1);
        } else if (fragments.length == 2) {
            // "8 4" gives top and bottom 8 and left and right 4.
            int y = DensityScaler.parseDimension(fragments[0]);
            int x = DensityScaler.parseDimension(fragments[1]);
            setMargins(x, y, x, y);
        } else if (fragments.length == 3) {
            int t = DensityScaler.parseDimension(fragments[0]);
            int x = DensityScaler.parseDimension(fragments[1]);
            int b = DensityScaler.parseDimension(fragments[2]);
            setMargins(x, t, x, b);
        } else if (fragments.length == 4) {
            // Four values are read top, right, bottom, left and passed on as left, top, right,
            // bottom; five or more leave the margins unchanged.
            int t = DensityScaler.parseDimension(fragments[0]);
            int r = DensityScaler.parseDimension(fragments[1]);
            int b = DensityScaler.parseDimension(fragments[2]);
            int l = DensityScaler.parseDimension(fragments[3]);
            setMargins(l, t, r, b);
        }
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setLineSpacing(@Nullable Float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTextSize(@Nullable Float textSize) {
        this.textSize = textSize;
    }

    public void setResourceId(@Nullable Integer resourceId) {
        this.resourceId = resourceId;
    }

    @NonNull
    public Integer getResourceId() {
        // Unset reads as 0.
        return resourceId != null ? resourceId : 0;
    }

    public int getGravity() {
        // Combines the two axis values by bitwise OR, so RIGHT with CENTER_VERTICAL gives one
        // Gravity value that FrameLayout can use directly.
        return getVerticalGravity() | getHorizontalGravity();
    }

    @NonNull
    public Integer getMarginLeft(Context context) {
        return marginLeft != null ? DensityScaler.toPixels(context, marginLeft) : 0;
    }

    @NonNull
    public Integer getMarginTop(Context context) {
        return marginTop != null ? DensityScaler.toPixels(context, marginTop) : 0;
    }

    @NonNull
    public Integer getMarginBottom(Context context) {
        return marginBottom != null ? DensityScaler.toPixels(context, marginBottom) : 0;
    }

    @NonNull
    public Float getLineSpacing(Context context) {
        // The int from toPixels is widened to float; unset gives 0.
        return lineSpacing != null ? DensityScaler.toPixels(context, lineSpacing) : 0f;
    }

    /**
     * Translates gravity into RelativeLayout rules, one axis at a time. Each switch matches exact
     * values only, so a combined flag or any other value on an axis adds no rule for it. CENTER is
     * accepted on both axes and gives the matching centre rule on each.
     */
    public void applyAlignment(@NonNull RelativeLayout.LayoutParams layoutParams) {
        switch (getHorizontalGravity()) {
            case Gravity.CENTER_HORIZONTAL:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;

            case Gravity.LEFT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            case Gravity.RIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            case Gravity.CENTER:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }

        switch (getVerticalGravity()) {
            case Gravity.TOP:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            case Gravity.BOTTOM:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }
    }

    public void applyGravity(@NonNull FrameLayout.LayoutParams layoutParams) {
        // Overwrites any gravity already on the params with the combined value from getGravity.
        layoutParams.gravity = getGravity();
    }

    public void applyPadding(@NonNull Context context, @NonNull View view) {
        // Sets all four sides at once, so sides left unset here reset existing view padding to 0.
        view.setPadding(
                getPaddingLeft(context),
                getPaddingTop(context),
                getPaddingRight(context),
                getPaddingBottom(context)
        );
    }

    @NonNull
    public Integer getPaddingLeft(Context context) {
        return paddingLeft != null ? DensityScaler.toPixels(context, paddingLeft) : 0;
    }

    public void applyMargins(@NonNull Context context, @NonNull ViewGroup.MarginLayoutParams layoutParams) {
        // Writes all four margins, replacing existing ones; unset sides become 0 pixels.
        layoutParams.leftMargin = getMarginLeft(context);
        layoutParams.topMargin = getMarginTop(context);
        layoutParams.rightMargin = getMarginRight(context);
        layoutParams.bottomMargin = getMarginBottom(context);
    }
}
