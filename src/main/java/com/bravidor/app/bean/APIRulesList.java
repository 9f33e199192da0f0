/*
 * Each rule entry reuses the QuestionAndAnswer pair, held in the rules list.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计费规则列表bean
 */
public class APIRulesList implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<QuestionAndAnswer> rules;
}
