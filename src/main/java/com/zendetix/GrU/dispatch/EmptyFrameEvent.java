/*
 * Final FrameEvent subclass that adds no fields or behavior.
 */
package com.zendetix.GrU.dispatch;

public final class EmptyFrameEvent extends FrameEvent {
}
