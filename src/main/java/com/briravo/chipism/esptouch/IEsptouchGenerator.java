/*
 * Contract for producing two two-dimensional byte arrays, through getGCBytes2 and getDCBytes2.
 */
package com.briravo.chipism.esptouch;

public interface IEsptouchGenerator {

    byte[][] getGCBytes2();

    byte[][] getDCBytes2();
}
