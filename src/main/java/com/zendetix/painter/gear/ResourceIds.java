/*
 * Holds resource ids as mutable static ints grouped by kind, for lookups such as findViewById.
 * None is assigned here, so each reads 0 until some code sets it.
 */
package com.zendetix.painter.gear;

public final class ResourceIds {

  /**
   * Layout id group; main is its only entry.
   */
  public static final class LayoutIds {
    public static int main;
  }

  /**
   * View ids in the toolbar layout; ToolbarPanel looks up toolbar, backButton, forwardButton and
   * closeButton through these.
   */
  public static final class ToolbarIds {
    public static int titleText;
    public static int urlText;
    public static int toolbar;
    public static int backButton;
    public static int forwardButton;
    public static int refreshButton;
    public static int closeButton;
    public static int progressBar;
    public static int homeButton;
    public static int shareButton;
  }

  /**
   * Attribute ids that largely mirror the names in ColorIds. focus and selection appear only here.
   */
  public static final class AttrIds {
    public static int background;
    public static int foreground;
    public static int toolbarBackground;
    public static int toolbarForeground;
    public static int buttonNormal;
    public static int textPrimary;
    public static int textSecondary;
    public static int linkVisited;
    public static int link;
    public static int textHint;
    public static int divider;
    public static int border;
    public static int buttonPressed;
    public static int buttonDisabled;
    public static int shadow;
    public static int focus;
    public static int highlight;
    public static int accent;
    public static int progress;

    /**
     * Title, dialog and status text attributes follow the general colour attributes above.
     */
    public static int progressBackground;
    public static int titleText;
    public static int titleBackground;
    public static int dialogBackground;
    public static int selection;
    public static int dialogText;
    public static int errorText;
    public static int successText;
    public static int warningText;

    public static int overlay;

    public static int transparent;
  }

  /**
   * Colour ids sharing names with AttrIds. Since the values are separate fields, an id must be set
   * in each group it is read from.
   */
  public static final class ColorIds {
    public static int background;
    public static int foreground;
    public static int toolbarBackground;
    public static int toolbarForeground;
    public static int buttonNormal;
    public static int textPrimary;
    public static int textSecondary;
    public static int linkVisited;
    public static int link;
    public static int textHint;
    public static int divider;
    public static int border;
    public static int buttonPressed;
    public static int buttonDisabled;
    public static int shadow;
    public static int highlight;
    public static int accent;
    public static int progress;

    public static int progressBackground;
    public static int titleText;
    public static int titleBackground;
    public static int dialogBackground;
    public static int dialogText;
    public static int errorText;
    public static int successText;
    public static int warningText;

    public static int overlay;
    public static int transparent;
  }

  /**
   * Animation ids for fade, slide and spin transitions.
   */
  public static final class AnimationIds {
    public static int fadeIn;
    public static int fadeOut;
    public static int slideOut;
    public static int spin;
    public static int slideIn;
  }

  /**
   * String ids for the app name and for loading and error dialog texts.
   */
  public static final class StringIds {
    public static int appName;
    public static int loading;
    public static int errorMessage;
    public static int retry;
    public static int cancel;
    public static int errorTitle;
    public static int ok;
  }

  /**
   * Theme style ids, one each for the app, dialogs and fullscreen.
   */
  public static final class StyleIds {
    public static int appTheme;
    public static int dialogTheme;
    public static int fullscreenTheme;
  }

  /**
   * Drawable ids for the icon, backgrounds, toolbar button images and decorations.
   */
  public static final class DrawableIds {
    public static int appIcon;
    public static int background;
    public static int backIcon;
    public static int forwardIcon;
    public static int closeIcon;
    public static int refreshIcon;
    public static int divider;
    public static int progressBar;
    public static int shadow;
    public static int buttonNormal;
    public static int buttonPressed;
  }
}
