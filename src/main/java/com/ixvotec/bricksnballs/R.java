package com.ixvotec.bricksnballs;

public final class R {
}
