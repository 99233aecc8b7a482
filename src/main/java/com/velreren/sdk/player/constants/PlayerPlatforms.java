/*
 * Declares seven platform constants with no fields or behaviour of their own.
 */
package com.velreren.sdk.player.constants;

public enum PlayerPlatforms {
    
    P_GPad, 
    P_GPhone, 
    P_GStick, 
    P_Ipad, 
    P_Iphone,
    P_Mobile, 
    P_TV, 
}
