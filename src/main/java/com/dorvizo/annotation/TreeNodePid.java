package com.dorvizo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to make a field of a tree node bean as the point link to its parent of
 * the node
 * 
 * Useage:
 * <p>
 * 
 * <blockquote>
 * 
 * <PRE>
 * public class Dir {
 * 
 * &#64;TreeNodeId
 * private int _id;
 * 
 * &#64;TreeNodePid
 * private int parentId;
 * &#64;TreeNodeLabel
 * private String name;
 * private long length;
 * 
 * public Dir(int _id, int parentId, String name) {
 * 
 *     this._id = _id;
 *     this.parentId = parentId;
 *     this.name = name;
 * }
 * </PRE>
 * 
 * </blockquote>
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodePid {

}
