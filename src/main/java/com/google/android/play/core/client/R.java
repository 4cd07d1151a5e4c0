package com.google.android.play.core.client;

public final class R {

  /** Declares the style ids used */
  public static final class style {
    public static final int Theme_PlayCore_Transparent = 0x7f100119;

    private style() {}
  }

  private R() {}
}
