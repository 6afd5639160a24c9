package com.norvedor.oppostudy.entity;

/**
 * A points rule of the rules screen.
 */
public class MyIntegartionRule {
}
