package com.library.ad.data.net.response;

/**
 * Base of the ad server's JSON answers.
 */
public class BaseResp {
}
