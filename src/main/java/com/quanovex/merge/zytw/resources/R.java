package com.quanovex.merge.zytw.resources;

public final class R {

  public static final class xml {
    public static final int network_security_config = 0x7f120002;

    private xml() {}
  }

  private R() {}
}
