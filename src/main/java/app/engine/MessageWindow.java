/*
 * Shows a message in a dialog as pages of two wrapped lines and colours runs marked by inline
 * tags. showMessage must run first: it stores the message, loads the choice record for clickable
 * messages, opens and registers the dialog, and leaves finished true so nothing paints or scrolls.
 * open then binds the widgets, may prepend a coloured speaker name, strips tags into spans and
 * wraps the text. Key presses and mouse-state events call scrollLines, which turns two lines per
 * call and closes the dialog after the last page.
 */
package app.engine;

import app.action2.SceneObjectAction;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ResourceBank;
import app.anim.TileMap;
import app.gamelogic.EventOps;
import app.graphics.BitmapFont;
import app.graphics.Canvas;
import app.graphics.Font;
import app.scrolllist.Dialog2;
import app.scrolllist.ItemSlot;
import app.scrolllist.ListLeafItem;
import app.scrolllist.ListPlainItem;
import app.scrolllist.MotionEvent;
import app.scrolllist.MotionHandler;
import app.scrolllist.ScrollingItemContainer;
import app.scrolllist.UiAddin;
import app.script.ScriptCommand;
import app.text.GameContext;
import app.text.GameEngine;
import app.ui.widget.ClickCallback;
import app.ui.widget.ClickInfo;
import app.ui.widget.Display2;
import app.ui.widget.EventCallback;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;
import app.ui.widget.PaintCallback;
import app.ui.widget.PaintContext;
import app.ui.widget.ViewEvent;
import app.view.BaseActor;
import game.data.TextIdList;
import game.data.StreamRecord;
import game.data.TextEntry;
import game.script.EventRunner;
import input.Entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageWindow extends SuspendableScreen {
	private ListPlainItem subLabel;
	private ListLeafItem textBox;
	private Dialog2 dialog;
	private ListPlainItem nameLabel;
	/**
	 * originX and baseY are the text box's client top-left, where line drawing starts.
	 */
	private int originX;
	private int baseY;
	private int lineIndex;
	/**
	 * charIndex counts the tag-free characters before the current page, so that page positions can
	 * be matched against span offsets, which index the whole tag-free text.
	 */
	private int charIndex;
	private ScrollingItemContainer choiceList;
	/**
	 * One listener is shared by every view it is attached to, and each mouse-state event turns one
	 * page.
	 */
	private MouseStateListener updateListener = new MouseStateListener() {

		@Override
		public void onMouseStateEvent(Object source, MouseState e) {
			scrollLines();
		}
	};
	/**
	 * Offsets index the text with tags and consumed line breaks removed, which is exactly the text
	 * the lines join into.
	 */
	private List<ColorSpan> colorSpans;
	private List<String> lines;
	/**
	 * showMessage sets this true and open sets it false. It becomes true again after the last page
	 * or a choice, and while it is true nothing paints and keys don't scroll.
	 */
	private boolean finished;
	private AnimPlayer spriteRenderer;
	private ResourceBank imageSource;
	private SceneObjectAction messageData;
	private TextIdList gameChoice;
	private String speakerName;

	/**
	 * 开始滚动对话行
	 */
	private void scrollLines() {
		if (lines == null) {
			return;
		}
		// Example: with lines of 10, 8 and 12 characters, one call gives charIndex 18 and
		// lineIndex 2. The next call adds 12, reaches lineIndex 4 and closes the dialog.
		for (int i = lineIndex; i < lineIndex + 2; i++) {
			if (i >= lines.size()) {
				continue;
			}
			charIndex += lines.get(i).length();
		}
		lineIndex += 2;
		if (lineIndex >= lines.size()) {
			finished = true;
			dialog.close();
		}
	}

	/**
	 * Types 0 and 1 draw the text lines, while types 2 to 4 and any other value draw nothing.
	 */
	private void paintByMode(Canvas canvas) {

		byte mode = messageData.getType();
		switch (mode) {
		case 0:
			drawDefault(canvas);
			break;
		case 1:
			drawText(canvas);
			break;
		case 2:
			drawMode2(canvas);
			break;
		case 3:
			drawMode3(canvas);
			break;
		case 4:
			drawMode4(canvas);
			break;

		}

	}

	private void drawMode2(Canvas canvas) {
	}

	/**
	 * Draws up to two lines from lineIndex, shifted down by mivement lines. Every caller here
	 * passes 0. When spans exist, each line is drawn as runs of one colour, and each run's
	 * measured width places the next.
	 */
	private void drawLines(Canvas canvas, int mivement) {
		if (lines == null) {
			return;
		}
		if (colorSpans == null) {
			return;
		}
		Font font = BitmapFont.get(textBox.getFontType());
		font.setTextSize(textBox.getFontSize());
		font.setScale(textBox.getScaleX(), textBox.getScaleY());
		canvas.setFont(font);
		int fontHeight = font.getHeight();
		short textAlign = textBox.getTextAlign();
		String s;
		int x;
		int ry = baseY;

		// Example: a client height of 100 with two remaining lines of height 20 moves the start
		// down by (100 - 40) / 2 = 30.
		if (textAlign == 4096) {
			// 如在对话框里垂直居中
			ry += (textBox.getClientRectangle().height
					- Math.min(2, lines.size() - lineIndex) * fontHeight) >> 1;
		}
		int stringLength = 0;
		for (int i = 0; i < 2; i++) {
			x = originX;// 每次循环到下一行时 X设为弹框坐标原点
			int ndxOfLine = lineIndex + i;
			// text line begin index
			if (ndxOfLine >= lines.size()) {
				continue;
			}
			s = lines.get(ndxOfLine);
			int y = ry + (i + mivement) * fontHeight;
			if (textAlign == 4096) {
				// 如对话框里水平居中显示
				x += (textBox.getClientRectangle().width
						- font.measureWidth(s)) >> 1;
			}

			if (colorSpans.size() > 0) {
				if (i > 0) {
					// stringLength is the length of the page's first line, so positions on the
					// second line continue from it. i is at most 1 here.
					stringLength += lines.get(ndxOfLine - 1).length() * i;
				}
				// 颜色标签

				// 根据字体长度逐个首尾字符描绘
				for (int j = 0; j < s.length(); j++) {
					String subs;
					ColorSpan scf = findSpanAt(charIndex + j + stringLength);
					if (scf != null) {
						canvas.setColor(scf.startIndex);
						// A run extends to the span's end in the tag-free text, so a span cut at a
						// line end continues on the next line. Example: a span of 10 starting at
						// column 6 of an 8-character line draws 2 characters and leaves 8.
						int endAt = j + (scf.offset + scf.length
								- (charIndex + j + stringLength));
						if (endAt > s.length()) {
							endAt = s.length();
						}

						subs = s.substring(j, endAt);
						// Leaves j on the run's last character, so the loop's increment starts the
						// next run.
						j += endAt - j - 1;
					} else {
						canvas.setColor(textBox.getForeColor());
						int endAt, k = j + 1;
						// Counts the following characters that no span covers. Example: for
						// "abcdef" with a span over indexes 2 and 3 and charIndex 0, j = 0 gives
						// endAt 1 and draws "ab", the span then draws "cd", and the rest draws
						// "ef".
						for (endAt = 0; k < s.length()
								&& findSpanAt(charIndex + k + stringLength) == null; endAt++, k++) {
							;
						}

						endAt = j + endAt;
						subs = s.substring(j, endAt + 1);
						j = endAt;
					}
					canvas.drawText(subs, x, y, 20);
					x += (font.measureWidth(subs));
				}
			} else {

				canvas.setColor(textBox.getForeColor());

				canvas.drawText(s, x, y, 20);
			}
		}
	}

	private void drawText(Canvas canvas) {
		drawLines(canvas, 0);
	}

	private void drawMode3(Canvas canvas) {

	}

	private void drawMode4(Canvas canvas) {

	}

	/**
	 * The message's width names the actor id and its depth names the layer index. A value of -1 in
	 * either means no graphic is drawn.
	 */
	private void drawGraphic(Canvas canvas, int X, int Y) {
		short layoutId = messageData.getWidth();
		if (layoutId == -1) {
			return;
		}
		BaseActor actor = context.findActorById(layoutId);
		if (actor == null) {
			return;
		}
		TileMap mi = actor.getAnimation();
		short frameindex = messageData.getDepth();
		if (mi == null || frameindex == -1) {
			return;
		}
		Animation fi = mi.getLayers()[frameindex];
		spriteRenderer.step(fi, null);
		spriteRenderer.drawFrameFlat(canvas, fi, X, Y, messageData.isVisible(), 1.0f,
				1.0f);
	}

	/**
	 * No separate name drawing is needed here, because in mode 0 without a name label open has
	 * already put the speaker name into the text.
	 */
	private void drawDefault(Canvas canvas) {
		if (nameLabel == null) {
			drawLines(canvas, 0);
			return;
		}
		drawLines(canvas, 0);
	}

	/**
	 * anchorX indexes the actor descriptions, each read as a TextEntry. A value of -1 yields null.
	 */
	private String getSpeakerName() {
		StreamRecord[] texts = GameContext.getEngine().getGameDataAddin().getActorDescriptions();
		// get speaker name

		String name;

		short nameIndex = messageData.getAnchorX();
		if (nameIndex != -1) {
			name = EventOps.replacePlayerName(((TextEntry) texts[nameIndex])
					.getName());
		} else {
			name = null;
		}
		return name;
	}

	/**
	 * Moves One by unidx (1 to grow, -1 to shrink) until the first One characters fit maxWidth and
	 * one more would not, and returns the text length if it gets there. Widths come from
	 * uiPainter. Outside Chinese and Japanese, the cut then backs up to just after a space.
	 * Example: in "hello world" where "hello wo" fits, One 8 backs up to the space at 5 and
	 * becomes 6, giving "hello ".
	 */
	private int findWrapPoint(String xw, int maxWidth, int One, int unidx) {
		if (One < xw.length()) {
			while (uiPainter.measureWidth(xw.substring(0, One)) > maxWidth
					|| uiPainter.measureWidth(xw.substring(0, One + 1)) <= maxWidth) {

				One += unidx;

				if (One == xw.length()) {
					return One;
				}
			}
		}
		String lang = GameContext.getEngine().getLanguage();
		if (!(lang.equals("zh_CN") || lang.equals("zh_TW") || lang.equals("ja"))) {

			if (One < xw.length()) {
				char wc = xw.charAt(One);
				while (wc != (" ").charAt(0)) {
					One -= 1;
					wc = xw.charAt(One);
				}
				One += 1;
			}
		}
		return One;
	}

	/**
	 * Strips colour tags into colorSpans, then cuts the tag-free text into lines no wider than
	 * clientWidth, ending a line early at a newline. Each wrapped cut is searched from the
	 * previous line's length. A character from grep, if given, pulls the cut back to just after
	 * it, but open passes none.
	 */
	private List<String> splitLines(String str, Font font, int clientWidth,
			String grep) {
		List<String> strArr = new ArrayList<String>();
		String xw = str;
		str = extractColorTags(xw, colorSpans);// 输出不含颜色标签行
		int One = 1;
		try {
			while (!str.equals("")) {
				int subone = str.indexOf("\n");
				if (subone > 0
						&& font.measureWidth(str.substring(0, subone - 1)) >= clientWidth) {
					// text before the line break is already too wide
					subone = -1;
				}

				if (subone == -1) {
					// The remainder is shorter than the last cut. It is kept whole unless it is
					// wider than the previous line, in which case the search restarts from one
					// character.
					if (One > str.length()) {
						int ln = strArr.size() - 1;
						if (font.measureWidth(str) > font.measureWidth(strArr
								.get(ln))) {
							One = findWrapPoint(str, clientWidth, 1, 1);
						} else
							One = str.length();
					} else {

						int n = -1;
						String xs = str.substring(0, One);// 起始行
						// n picks the search direction: grow if the previous cut still fits,
						// shrink otherwise.
						if (font.measureWidth(xs) <= clientWidth) {
							n = 1;
						}
						One = findWrapPoint(str, clientWidth, One, n);
					}
					// back up to the last break character, if any are given
					if (!grep.equals("") && One < str.length()) {

						subone = One;
						while (subone != 0
								&& grep.indexOf(str.substring(subone - 1, subone)) == -1)
							--subone;
						if (subone != 0) {
							One = subone;
						}
					}
				} else {
					// A newline at index 0 gives an empty line, and the newline is then dropped
					// below.
					One = subone;
				}
				strArr.add(str.substring(0, One));// 一个完整的字符组
				if (One == str.length()) {
					str = "";
					break;
				}
				str = str.substring(One);
				String substr = str.substring(0, 1);
				// Dropping a newline shortens the tag-free text, so the spans are shifted to keep
				// matching the joined lines. Example: with 12 characters in lines so far, a span
				// at 15 moves to 14, and a span at 10 of length 5 becomes length 4.
				if (substr.equals("\n")) {
					str = str.substring(1);
					int pos = 0;
					for (String line : strArr) {
						pos += line.length();
					}
					for (ColorSpan cs : colorSpans) {
						if (cs.offset > pos) {
							cs.offset--;
						} else if (cs.offset + cs.length > pos) {
							cs.length--;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends splitting, and the lines gathered so far are returned.
			System.out.println("getSubsection" + ":" + e);
		}
		return strArr;
	}

	/**
	 * Returns the first span whose half-open range [offset, offset + length) holds the tag-free
	 * index, or null if none does.
	 */
	private ColorSpan findSpanAt(int back) {
		Iterator<ColorSpan> it = colorSpans.iterator();
		while (it.hasNext()) {
			ColorSpan cs = it.next();
			if (back >= cs.offset && back < cs.offset + cs.length) {
				return cs;
			}
		}
		return null;
	}

	/**
	 * Removes each opening tag ("[0X", eight hex digits, "]") together with the first end tag
	 * "[\]" after it, and records a span for the text between them. Example:
	 * "ab[0X00ff0000]cd[\]ef" becomes "abcdef" with a span at offset 2 of length 2.
	 */
	private String extractColorTags(String str, List<ColorSpan> colorSpans) {
		StringBuffer buffer = new StringBuffer(str);
		int go = str.indexOf("[0X");
		int count = 0;
		int luX_x = 0;
		while (go != -1) {
			int s = go + 3;
			int e = s + 8;
			// 抽取颜色标签
			int hexCodeOfColor = (int) Long.parseLong(str.substring(s, e), 16);
			// extract end tag index
			int end = str.indexOf("[\\]");

			if (end != -1) {
				// 根据 end tag和每行颜色标签的长度增量进行换算
				int redured_del = count * 14;
				// 删除"[\\]"
				int del = luX_x - redured_del + end;
				// The end tag goes first so that its buffer index is not shifted by deleting the
				// opening tag.
				buffer.delete(del, del + 3);
				// 删除"[0x******]"
				int go_del = go + luX_x - redured_del;
				buffer.delete(go_del, luX_x + e + 1 - redured_del);
				// 将标签信息加入数据列表

				colorSpans.add(new ColorSpan(hexCodeOfColor, go_del, end - e - 1));
				// 下一行标签的偏移起始
				luX_x = go + luX_x + (end + 2 - go);
			}
			str = str.substring(end + 3);// start extract from the latter
											// string
			go = str.indexOf("[0X");
			count += 1;// line count
		}
		return buffer.toString();
	}

	/**
	 * startIndex holds the parsed colour value; offset and length locate the coloured run in the
	 * tag-free text.
	 */
	class ColorSpan {
		public int startIndex;// colorTag parsed value.
		public int offset;// offset in the text with tags removed
		public int length;// tag destination start index - tag origin end index
		public int remaining;

		public ColorSpan(int colorCode, int note, int len) {
			startIndex = colorCode;
			offset = note;
			length = len;
			remaining = 0;
		}
	}

	@Override
	public void update() {
		super.update();
		if (finished)
			return;

		// This check runs only after open clears finished, and only until the last page or a
		// choice sets it again.
		if (Entity.isKeyPressed(65536)) {
			scrollLines();
		}
	}

	/**
	 * When the frame callback fires, the script runner's step mode picks the follow-up: 0 switches
	 * the engine to state 1, 1 resets the mode to 0, 2 does both, and any other mode does nothing.
	 */
	@Override
	public void register(Dialog2 dialog) {
		dialog.addFrameCallback(new FrameCallback() {
			@Override
			public void onFrame(Object sender, FrameEvent evt) {
				GameEngine engine = GameContext.getEngine();
				EventRunner cm = engine.getScriptAddin();
				byte mode = cm.getStepMode();
				switch (mode) {
				case 0:
					engine.switchState(1);
					break;
				case 1:
					cm.setStepMode((byte) 0);
					break;
				case 2:
					engine.switchState(1);
					cm.setStepMode((byte) 0);
					break;
				}
			}
		});
	}

	/**
	 * release data
	 */
	@Override
	public void dispose() {
		super.dispose();
		speakerName = null;
		dialog = null;
		textBox = null;
		subLabel = null;
		imageSource = null;
		if (spriteRenderer != null) {
			spriteRenderer.dispose();
			// Nulling it lets a later showMessage build a new player.
			spriteRenderer = null;
		}
		if (lines != null) {
			lines.clear();
			lines = null;
		}
		if (colorSpans != null) {
			colorSpans.clear();
			colorSpans = null;
		}
	}

	public void addUpdateListeners(Display2... views) {
		for (Display2 view : views) {
			view.addMouseStateListener(updateListener);
		}
	}

	/**
	 * Open normal message window
	 * 
	 * @param mode
	 *            used to paint in different mode
	 * @param dialog
	 *            root canvas
	 * @param textBox
	 *            text content
	 * @param subLabel
	 *            Display image label
	 */
	public void show(int mode, Dialog2 dialog, ListLeafItem textBox,
			ListPlainItem subLabel) {
		open(mode, dialog, textBox, subLabel, null, null);
	}

	/**
	 * Open message window with more visualed component
	 * 
	 * @param mode
	 *            used to paint in different mode
	 * @param dialog
	 *            root canvas
	 * @param textBox
	 *            text content
	 * @param subLabel
	 *            Display image label
	 * @param nameLabel
	 *            display speaker name
	 */
	public void showWithSecondary(int mode, Dialog2 dialog,
			ListLeafItem textBox, ListPlainItem subLabel,
			ListPlainItem nameLabel) {
		open(mode, dialog, textBox, subLabel, nameLabel, null);
	}

	/**
	 * Needs messageData from showMessage. For a clickable message, choiceList and nameLabel are
	 * used directly and must be non-null. Otherwise the text box, image label, dialog and name
	 * label get the page-turning listener.
	 */
	public void open(int mode, Dialog2 dialog, ListLeafItem textBox,
			ListPlainItem subLabel, ListPlainItem nameLabel,
			ScrollingItemContainer choiceList) {

		this.dialog = dialog;
		dialog.removeBasePaintEvent();
		this.dialog.addFrameCallback(new FrameCallback() {
			@Override
			public void onFrame(Object sender, FrameEvent evt) {
				if (lines != null) {
					lines.clear();
					lines = null;
				}
				if (colorSpans != null) {
					colorSpans.clear();
					colorSpans = null;
				}
				speakerName = null;
				MessageWindow.this.choiceList = null;
				MessageWindow.this.subLabel = null;
				MessageWindow.this.dialog = null;
				MessageWindow.this.textBox = null;
				MessageWindow.this.nameLabel = null;
			}
		});

		// register event
		this.subLabel = subLabel;
		// If can display graphic
		if (subLabel != null) {
			subLabel.removeBasePaintEvent();
			subLabel.addPaintCallback(new PaintCallback() {
				@Override
				public void onPaint(Object sender, PaintContext t) {
					if (!finished) {
						drawGraphic(t.getGraphics(),
								subLabel.getWidth() >> 1,
								subLabel.getHeight());
					}
				}
			});
		}
		this.textBox = textBox;
		this.nameLabel = nameLabel;

		speakerName = getSpeakerName();
		if (messageData.isClickable()) {
			this.choiceList = choiceList;
			choiceList.registerSelection(new ClickCallback() {

				@Override
				public void onClick(Object sender, ClickInfo hn) {
					// finished stops further painting before the dialog closes.
					gameChoice.setType(choiceList.getSelectedIndex());
					finished = true;
					MessageWindow.this.dialog.close();
				}
			});
			nameLabel.setText(gameChoice.getText2());
			// choice text ids
			int[] actionSatopIds = gameChoice.getIds();
			// add one list item per choice
			for (int i = 0; i < actionSatopIds.length; i++) {
				ItemSlot ancc = (ItemSlot) (this.choiceList
						.getSrcListItem().clone());
				ancc.setText(GameContext.getEngine()
						.getText(actionSatopIds[i]));
				this.choiceList.add(ancc);
			}
		} else {
			this.textBox.addMouseStateListener(updateListener);
			Display2 subLabelCopy = this.subLabel;
			if (subLabelCopy != null) {
				subLabelCopy.addMouseStateListener(updateListener);
			}
			this.dialog.addMouseStateListener(updateListener);
			Display2 nameLabelCopy = this.nameLabel;
			if (nameLabelCopy != null) {
				nameLabelCopy.setForeColor(messageData.getTextId());
				this.nameLabel.setFontSize(messageData.getCategory());
				nameLabel.addMotionHandler(new MotionHandler() {
					@Override
					public void onMotion(Object source, MotionEvent mq) {
						if (mq.getDirection() == 0 && mq.getType() == 1) {
							MessageWindow.this.nameLabel.setText(speakerName);
							MessageWindow.this.nameLabel.addMouseStateListener(updateListener);
						}
					}
				});
			}
		}

		textBox.addMotionHandler(new MotionHandler() {
			@Override
			public void onMotion(Object source, MotionEvent mq) {
				if (mq.getDirection() == 0 && mq.getType() == 1) {
					// The paint callback is added only on a motion event with direction 0 and type
					// 1, and the name label's text is handled the same way.
					MessageWindow.this.textBox.addPaintCallback(new PaintCallback() {
						@Override
						public void onPaint(Object sender, PaintContext t) {
							if (!finished) {
								paintByMode(t.getGraphics());
							}
						}
					});
				}
			}
		});

		lineIndex = 0;
		originX = textBox.getClientRectangle().x;
		baseY = textBox.getClientRectangle().y;
		// 行宽
		int clientWidth = textBox.getClientRectangle().width;
		// 获取文字 源
		String srcString = EventOps.replacePlayerName(messageData.getText3());
		// In mode 0 with no name label, the speaker name is prepended as a tagged run coloured by
		// textId, so extractColorTags turns it into the first span.
		if (mode == 0) {
			if (nameLabel == null) {
				if (speakerName != null && !speakerName.equals("")) {
					// 在文字前部添加'名称：'
					String colorHex = Integer.toHexString(messageData
							.getTextId());
					// Example: a textId of 0xff0000 gives "ff0000", which is padded to the eight
					// digits "00ff0000".
					colorHex = "00000000".substring(colorHex.length()) + colorHex;
					StringBuilder builer = new StringBuilder();
					builer.append("[0X").append(colorHex)//标签header
							.append("]").append(speakerName)//内容
							.append(":[\\]").append(srcString);//标签尾部
					srcString = builer.toString();
					builer.delete(0, builer.length());
				}
			}
		}
		colorSpans = new ArrayList<ColorSpan>();
		// uiPainter is sized like the text box because findWrapPoint measures with it.
		uiPainter.setTextSize(textBox.getFontSize());
		uiPainter.setScale(textBox.getScaleX(), textBox.getScaleY());
		lines = splitLines(srcString, uiPainter, clientWidth, "");
		charIndex = 0;// 用于计算从哪一个字符开始抽取
		finished = false;
	}

	public void showMessage(SceneObjectAction message) {
		if (spriteRenderer == null) {
			imageSource = context.getLevel().getAnimator();
			spriteRenderer = new AnimPlayer(imageSource);
		}
		spriteRenderer.reset();
		setPaused(message.isMovable());

		if (message.isClickable()) {
			// A clickable message's choice record is the mission data at its height index.
			gameChoice = (TextIdList) GameContext.getEngine().getGameDataAddin()
					.getMissionDatas()[message.getHeight()];
		}

		this.messageData = message;

		Dialog2 dialog = UiAddin.getInstance()
				.createDialog(((int) message.getAnchorY()) + ".u");
		dialog.showDialog();
		register(dialog);
		final ScriptCommand[] commands = message.getLayers();
		if (commands != null) {
			// Each layer command is invoked with null. An exception is printed and skips the
			// commands after it.
			dialog.addEventCallback(new EventCallback() {
				@Override
				public void onEvent(Object sender, ViewEvent evt) {

					try {
						for (ScriptCommand cmd : commands) {
							cmd.invoke(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// finished stays true until open binds the widgets, so no paint or key press uses text
		// that hasn't been split yet.
		finished = true;
	}

}
