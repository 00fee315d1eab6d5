package renvelia.edit.controller;

/**
 * The rotation handle: dragging it turns the object around its pivot.
 */
public class RotationHandle extends Handle {
}
