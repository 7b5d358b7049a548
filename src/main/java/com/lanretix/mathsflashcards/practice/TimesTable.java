/*
 * One times table within a quiz: its questions in serving order, a nextIndex cursor to the next
 * one to serve, and counts of correct, wrong and skipped answers. Quiz shuffles the questions,
 * serves them one at a time through nextQuestion, sorts them back by index, and asks buildReport
 * for a coloured per-question listing.
 */
package com.lanretix.mathsflashcards.practice;

import java.util.ArrayList;

public class TimesTable implements Comparable<TimesTable>
{
	private int correctCount = 0;
	private int wrongCount = 0;
	private int skippedCount = 0;
	private int tableNumber;
	private int nextIndex = 0;
	private ArrayList<Question> questions = new ArrayList<Question>();
	
	public int compareTo(TimesTable other)
	{
		int otherTable = other.getTableNumber();
		
		return (this.tableNumber - otherTable);
		
	}
	public void setCorrectCount(int cnt)
	{
		this.correctCount = cnt;
	}
	
	public void addQuestion(Question q)
	{
		questions.add(q);
	}
	public void setNextIndex(int ix)
	{
		this.nextIndex = ix;
	}
	/**
	 * True once nextIndex reaches the number of questions, so a table with no questions counts as
	 * finished straight away.
	 */
	public boolean isFinished()
	{
		return (this.nextIndex == this.questions.size());
	}
	public void release()
	{
		this.questions.clear();
		questions = null;
	}
	public void setSkippedCount(int sc)
	{
		this.skippedCount = sc;
	}
	/**
	 * Marks the question answered as soon as it is served. Call this only while isFinished is
	 * false. After release it returns a blank Question instead.
	 */
	public Question nextQuestion()
	{
		Question q = new Question();
		if ( this.questions != null )
		{
			 q = questions.get(nextIndex);
			 q.setAnswered(true);
			 this.nextIndex++;
		}
		return q;
	}
	
	public void setWrongCount(int incorrect)
	{
		this.wrongCount = incorrect;
	}
	
	public int getCorrectCount()
	{
		return this.correctCount;
	}
	
	public void setTableNumber(int tbl)
	{
		this.tableNumber = tbl;
	}
	
	public int getNextIndex()
	{
		return this.nextIndex;
	}
	public int getSkippedCount() {
		return this.skippedCount;
	}
	public int getWrongCount()
	{
		return this.wrongCount;
	}
	
	public int getTableNumber()
	{
		return this.tableNumber;
	}
	
	/**
	 * Each entry sits in a font tag coloured by the question's state and reads like 7x3: Correct.
	 * A non-breaking space after indices below 10 keeps the labels aligned inside the <pre> block
	 * that Quiz wraps around the report.
	 */
	public String buildReport()
	{
		String report = "";
		
		for (int ix=0; ix<this.questions.size(); ix++)
		  {
			Question question = this.questions.get(ix);
			
			if ( question.isCorrect() )
				report += "<font color=\"#61f7a6\">";
			else if ( question.isSkipped() )
				report += "<font color=\"white\">";
			else if ( !question.isAnswered() )
				report += "<font color=\"#e5fb8f\">";
			else if ( !question.isCorrect() )
				report += "<font color=\"#8fe0fb\">";
			
			
			report+=question.getTable();
			
			report+= question.getOperator();
			
			report+=question.getIndex() + ": ";
			
			if ( question.getIndex() < 10 )
			  report+="&nbsp;";
			
			if ( question.isCorrect() )
				report+="Correct<br>";
			else if ( !question.isAnswered() )
				report+="Incomplete<br>";
			else if ( question.isSkipped() )
				report+="Skipped<br>";
			else if ( !question.isCorrect() )
				report+="Wrong<br>";
			
			report += "</font>"; 
		  }
		
		report+="---------------------<br>";
		report+="<br>";
		
		return report;
	}
	
	public void shuffle()
	{
		java.util.Collections.shuffle(questions);
	}
	
	public void sortQuestions()
	{
		java.util.Collections.sort(this.questions);
	}
}
