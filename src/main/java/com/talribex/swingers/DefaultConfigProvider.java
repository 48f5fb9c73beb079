package com.talribex.swingers;

public class DefaultConfigProvider extends com.a.a.a.b_2  {
}
