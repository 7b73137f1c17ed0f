package app.web;

/**
 * @package web
 */
public abstract class MediaBase {

}
