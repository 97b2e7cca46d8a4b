/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.ixvotec.share;

public interface ShareMarker {
}
