/*
 * Declares the text-layout operations a component must offer to measure, scale and limit text.
 */
package com.zendetix.glue.attachment;

import com.zendetix.core.lifecycle.Component;

public interface TextLayout extends Component
{
    void setMaxLines (int size);

    int measureWidth (CharSequence text);

    void setScale (float xScale, float yScale);

    int getLineCount ();

    int getLength ();
}
