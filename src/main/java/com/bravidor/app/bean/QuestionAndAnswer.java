/*
 * Serializable question-and-answer pair; APIHelpList and APIRulesList both hold lists of it.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class QuestionAndAnswer implements Serializable {
	public String question;
	public String answer;
}
