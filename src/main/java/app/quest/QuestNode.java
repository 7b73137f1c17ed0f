package app.quest;

import java.io.DataInputStream;
import java.util.List;

import app.anim.Animation;
import app.anim.AnimPlayer;
import app.events.MathUtil;
import app.graphics.Canvas;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.ui.widget.Display2;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;
import app.ui.widget.PaintContext;
import util.Releasable;
import input.Entity;

/**
 * One step: highlights a widget on a named dialog until it is clicked or gets other input.
 */
public class QuestNode implements StreamReadable, Releasable
{
	/**
	 * Shared empty arguments for the script call that looks up the widget.
	 */
	private static final Object[] NO_ARGS = new Object[0];

	// The screen reference of the dialog on which this node is activated.
	private Dialog2 screen;

	// The widget that this node highlights.
	private Display2 widget;

	private UiAddin animator;
	private Animation currentFrame;
	private short animIndex;
	private short animSequence;

	private PaintContext renderer;
	/**
	 * Color of the full-screen fill painted behind the widget; replaced by the value read in
	 * readFrom.
	 */
	private int clipColor = 0x80000000;

	// The activation condition for this node
	private ConditionCheck condition;

	// The specific names of the dialog and control where this node will start
	// to render content.
	private String targetName, controlName;

	// Arguments for the activation condition; index 0 holds the widget.
	private Object[] args;
	private String[] argStrings;

	// How a primary click dismisses the node.
	private byte eventMode = 0;

	// Option bits: 1 looks the control up by name, 2 ends the node on a release
	// (else on the first press), 4 pauses the game while the node is shown.
	private short mode;

	// The node's state; zero until the node has finished.
	private byte state;

	// The listener attached to the widget; a click finishes the node.
	private MouseStateListener pointerListener = new MouseStateListener()
	{
		@Override
		public void onMouseStateEvent(Object source, MouseState state)
		{
			// Mouse type 1 obeys eventMode; any other type finishes the node right away.
			if (state.getMouseType() == 1)
			{
				switch (eventMode)
				{
				// Mode 1 finishes on a click anywhere; modes 0 and 2 need a click inside the
				// widget's client area; other values never finish on this type.
				case 1:
					finish();
					break;

				case 0:
				case 2:
					// Dismiss only if clicked inside client area of target
					// widget.
					if (state.isInClient())
					{
						finish();
					}
					break;
				}
			}
			else
			{
				finish();
			}
		}

	};

	// The association with a scene step group
	private StepGroup group;

	// The queue owner
	private QuestScene owner;

	// The scene's game instance
	private GameContext game;

	public QuestNode(QuestScene w, StepGroup ag)
	{
		this.group = ag;
		this.owner = w;
		this.animator = w.getLevel();
		this.game = GameContext.getInstance();
	}

	private void applyToTree(Display2 gq, byte tag)
	{
		gq.setMode(tag);

		// Apply recursively to all child controls.
		List<Display2> subs = gq.getControls();
		if (subs != null)
		{
			for (Display2 ctrl : subs)
			{
				applyToTree(ctrl, tag);
			}
		}
	}

	/**
	 * Ends the node: state becomes 1, so the scene's advance sees it as running and moves on.
	 */
	private void finish()
	{
		state++;
		// Advances the group before the listeners are removed, so a finished group is recorded
		// even if later steps throw.
		group.advance();
		currentFrame = null;

		// Mode 0 clears the marks that tryActivate set on the whole form.
		applyToTree(widget.getParentForm(), (byte) 0);

		// Remove the listener using the correct interface
		if (EventOps.hasBits(mode, 2))
		{
			widget.removeReleaseListener(pointerListener);
		}
		else
		{
			widget.removePressListener(pointerListener);
		}

		animator.removeAnimationIfUnused(animIndex);
		// Resumes only when this node's dialog is still the active one.
		if (screen == game.getDialog())
		{
			game.gameResume();
		}
	}

	/**
	 * Index and state are not used here.
	 */
	public boolean tryActivate(Dialog2 az, int index, int state)
	{
		// Activates only once, while state is 0; reset sets it back to 0.
		if (!az.isDisposed() && !az.isClosing() && az.getName().equals(targetName) && this.state == 0)
		{
			// Fetch the widget with which to operate, either by control name
			// or through a script function
			Display2 gq = null;
			if (EventOps.hasBits(mode, 1))
			{
				gq = az.getControl(controlName);
			}
			else
			{
				try
				{
					gq = (Display2) game.getJsAddin().callFunction(controlName, NO_ARGS);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// A missing control or a failed script call leaves the node inactive, so it can be
			// tried again later.
			if (gq == null)
			{
				return false;
			}

			// Place the widget as the first argument
			args[0] = gq;

			if (condition.check(args))
			{
				// Clears pending input so it does not reach the freshly highlighted widget.
				Entity.clear();

				if (EventOps.hasBits(mode, 4))
				{
					game.gamePause();
				}

				// Set the reference screen
				screen = az;

				// Set the reference widget
				widget = gq;

				// Create the buffer
				renderer = new PaintContext();

				// Apply the event mode to the whole tree
				applyToTree(az, (byte) 1);

				// Mark the receiving widget with its own mode
				widget.setMode((byte) 2);

				// Attach the listener to the given widget through the
				// appropriate interface
				if (EventOps.hasBits(mode, 2))
				{
					widget.addReleaseListener(pointerListener);
				}
				else
				{
					widget.addPressListener(pointerListener);
				}

				// -1 in either field means no animation.
				if (animIndex != -1 && animSequence != -1)
				{
					try
					{
						animator.loadAnimation(animIndex);
						currentFrame = animator.getAnimator().getSprites()[animIndex].getLayers()[animSequence];
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				return true;
			}
		}

		return false;
	}

	public Dialog2 getScreen()
	{
		return screen;
	}

	/**
	 * Paints the highlighted widget over a full-screen fill and draws the
	 * node's animation frame at the widget's center, if one is set.
	 */
	public void paint(Canvas hn, AnimPlayer am)
	{
		// The widget's position on screen and its size
		int sx = widget.getLeftToScreen();
		int sy = widget.getTopToScreen();
		int ow = widget.getWidth();
		int oh = widget.getHeight();

		// Establish the render target with the widget's bounds, fill the
		// whole screen, then paint the widget translated to its location.
		renderer.setGraphics(hn);
		renderer.setClipRectangle(sx, sy, ow, oh);
		hn.setColor(clipColor);
		hn.fillRect(0, 0, hn.getVirtualWidth(), hn.getVirtualHeight());
		hn.translate(sx, sy);

		if (widget.isVisible())
		{
			widget.paintTo(renderer);
		}

		hn.translate(-sx, -sy);

		if (currentFrame != null)
		{
			am.step(currentFrame, null);
			// Centers the frame on the widget; for example, sx 100 with width 40 gives x 120.
			am.drawFrameFlat(hn, currentFrame, sx + (ow >> 1), sy + (oh >> 1), false, 1, 1);
		}
	}

	/**
	 * True only between finish and the next reset: state 1 means finished but not yet handed off.
	 */
	public boolean isRunning()
	{
		return state == 1;
	}

	@Override
	public void dispose()
	{
		if (args != null)
		{
			args[0] = null;
			// args holds one more entry than argStrings, so slot 0 is cleared on its own.
			for (int i = 0; i < argStrings.length; i++)
			{
				args[i + 1] = null;
				argStrings[i] = null;
			}
		}

		args = null;
		argStrings = null;

		currentFrame = null;
		group = null;
		game = null;
		owner = null;
		animator = null;

		targetName = controlName = null;
		// Also disposes the check cached in the scene's conditions map, which other nodes sharing
		// the same string still hold.
		condition.dispose();
		condition = null;

		pointerListener = null;

		if (renderer != null)
		{
			renderer.dispose();
			renderer = null;
		}
	}

	public void setState(byte state)
	{
		this.state = state;
	}

	@Override
	public void readFrom(DataInputStream dataStream) throws Exception
	{
		targetName = dataStream.readUTF();
		mode = dataStream.readShort();
		controlName = dataStream.readUTF();
		animIndex = dataStream.readShort();
		animSequence = dataStream.readShort();

		String argStr = dataStream.readUTF();

		// Format is "condition,arg1,arg2,...". An empty string still yields one piece, so args
		// always has slot 0.
		String[] pieces = argStr.split(",");
		String conditionStr = pieces[0].trim();
		args = new Object[pieces.length];
		argStrings = new String[pieces.length - 1];

		for (int i = 0; i < pieces.length - 1; i++)
		{
			// Index 0 of args is reserved for the widget
			argStrings[i] = pieces[i + 1].trim();

			// Integers come first, then true and false; anything else stays a String.
			if (MathUtil.isInteger(argStrings[i]))
			{
				args[i + 1] = Integer.parseInt(argStrings[i]);
			}
			else if (argStrings[i].equals("true"))
			{
				args[i + 1] = true;
			}
			else if (argStrings[i].equals("false"))
			{
				args[i + 1] = false;
			}
			else
			{
				// It is a string constant
				args[i + 1] = argStrings[i];
			}
		}

		condition = owner.getCondition(conditionStr);

		// Read after the arguments, so the field order must match the asset exactly.
		clipColor = dataStream.readInt();
		eventMode = dataStream.readByte();
	}

	public StepGroup getGroup()
	{
		return group;
	}
}
