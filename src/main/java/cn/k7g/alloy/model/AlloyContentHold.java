/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.k7g.alloy.model;

public class AlloyContentHold {}
