/*
 * Looks up an image's bytes by its string identifier.
 */
package com.obviro.core.image;

public interface IImageResolver {

  byte[] resolve(String id);

}
