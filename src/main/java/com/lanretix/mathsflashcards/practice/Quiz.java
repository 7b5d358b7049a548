/*
 * Runs one practice session over several times tables and produces its scored report. buildTables
 * creates each table's questions in shuffled order, and nextQuestion serves them from randomly
 * chosen unfinished tables. recordAnswer and revertQuestion update per-table counts and positions.
 * buildReport sorts everything back into order, compares results with the past scores from
 * loadPastScores, updates those scores and picks a stamp.
 */
package com.lanretix.mathsflashcards.practice;

import com.lanretix.mathsflashcards.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Quiz
{
	private ArrayList<TimesTable> tables;
	private int questionsPerTable;
	private int level;
	private HashMap stamps;
	private HashMap pastScores;
	private String stampKey;
	
	/**
	 * Maps each result label that buildReport chooses to its stamp image; INCOMPLETE! reuses the
	 * practice image.
	 */
	private void initStamps()
	{
		stamps = new HashMap();
		stamps.put("PRACTICE!", R.drawable.stamp_practice);
		stamps.put("GOOD!", R.drawable.stamp_good);
		stamps.put("WELL DONE!", R.drawable.stamp_well);
		stamps.put("EXCELLENT!", R.drawable.stamp_excellent);
		stamps.put("SUPER!", R.drawable.stamp_super);
		stamps.put("AWESOME!", R.drawable.stamp_awesome);
		stamps.put("GENIUS!", R.drawable.stamp_genius);
		stamps.put("INCOMPLETE!", R.drawable.stamp_practice);
	}
	
	public Quiz()
	{
		initStamps();
		tables = new ArrayList<TimesTable>();
		questionsPerTable = 12;
		level = 1;
	}
	
	/**
	 * Nulls the table, score and stamp collections, so this quiz cannot be used again afterwards.
	 */
	public void clear()
	{
		if ( tables != null )
		{
			for ( int ix = 0; ix<this.tables.size(); ix++ )
			{
			  TimesTable tb = this.tables.get(ix);
			  if (tb != null)
			    tb.release();
			}
			
			tables.clear();
		}
		tables = null;
		
		if ( this.pastScores != null )
		  this.pastScores.clear();
		pastScores = null;
		
		if ( this.stamps != null )
		  stamps.clear();
		stamps = null;
	}
	
	/**
	 * Undoes the serving of q: it clears the answered flag and steps q's table back one position,
	 * so q is expected to be the last question served from that table. A null q changes nothing.
	 */
	public void revertQuestion(Question q)
	{
		if ( q != null )
			q.setAnswered(false);
		else
		    return;
		for ( int ix = 0; ix<this.tables.size(); ix++ )
		{
			TimesTable tb = this.tables.get(ix);
			if ( tb.getTableNumber() == q.getTable() )
			{
				tb.setNextIndex(tb.getNextIndex()-1);
				break;
			}
		}
	}
	/**
	 * For table 7 with 12 questions per table, this builds 7x1=7 through 7x12=84 and then shuffles
	 * them; to change the count, call setQuestionsPerTable before this.
	 */
	public void buildTables(ArrayList<Integer> list)
	{
		
		
		for ( int ix = 0; ix<list.size(); ix++ )
		{
			TimesTable tb = new TimesTable();
			tb.setNextIndex(0);
			tb.setTableNumber(list.get(ix));
			for ( int c = 0; c<this.questionsPerTable; c++ )
			{
				Question q = new Question();
				q.setTable(list.get(ix));
				q.setIndex(c+1);
				q.setOperator('x');
				q.setAnswer(list.get(ix)*(c+1));
				tb.addQuestion(q);
			}
			tb.shuffle();
			tables.add(tb);
		}
		
	}
	public void setQuestionsPerTable(int qpt)
	{
		this.questionsPerTable = qpt;
	}
	/**
	 * Finds the table by its number and adds one to exactly one of its counters, with skipped
	 * taking precedence over correct.
	 */
	public void recordAnswer(int table, boolean correct, boolean skipped)
	{
		TimesTable tb = new TimesTable();
		for ( int c = 0; c<tables.size(); c++ )
		{
			tb = tables.get(c);
			if ( tb.getTableNumber() == table )
			{
				break;
			}
		}
		
		if ( skipped )
			tb.setSkippedCount(tb.getSkippedCount()+1);
		else if ( correct )
			tb.setCorrectCount(tb.getCorrectCount()+1);
		else
			tb.setWrongCount(tb.getWrongCount()+1);
	}
	
	/**
	 * Shuffling the tables first makes the first unfinished table a random pick among those left;
	 * null means every table is finished.
	 */
	public Question nextQuestion()
	{
		boolean found = false;
		Question question = new Question();
		Collections.shuffle(this.tables);
		for ( int ix=0; ix<this.tables.size(); ix++ )
		{
			TimesTable tb = tables.get(ix);
			if ( !tb.isFinished() )
			{
				question = tb.nextQuestion();
				found = true;
				break;
			}
		}
		
		if ( found )
			return question;
		else
			return null;
	}
	
    public void setLevel(int l)
	{
		this.level=l;
	}
	
	public Object getStamp() {
		return stamps.get(stampKey);
	}
	
	/**
	 * Tokens go to consecutive table numbers from 2 upward, so "5,-1,12" gives table 2 → 5, table
	 * 3 → -1 and table 4 → 12; buildReport treats -1 as no past score.
	 */
	public void loadPastScores(String scores)
	{
		pastScores = new HashMap();
		StringTokenizer st = new StringTokenizer(scores,",");
		int table = 2;
		while ( st.hasMoreElements() )
		{
			int score = Integer.parseInt((String)st.nextElement());
			pastScores.put(table, score);
			table++;
		}
	}
	
	/**
	 * Writes tables 2 to 16, fifteen values in all, in the order loadPastScores reads them back.
	 */
	public String encodePastScores()
	{
		String scores = "";
		for ( int ix = 2; ix<17; ix++ )
		{
			scores += pastScores.get(ix);
			if ( ix != 16 )
				 scores += ",";
		}
		return scores;
	}
	
	public int getLevel()
	{
		return this.level;
	}
	
	public String buildReport()
	{
		sortTables();
		TimesTable table;
		String report = "";
		
		if ( level == 1 )
			report+="LEVEL: NOVICE<br>";
		else if ( level == 2 )
			report+="LEVEL: COMPETENT<br>";
		else 
			report+="LEVEL: EXPERT<br>";
		
		int correctTotal = 0;
		int outof = 0;
		boolean incopresent = false;
		for ( int ix=0; ix<this.tables.size(); ix++ )
		{
		    table = tables.get(ix);
		    	
			report+="****TABLE " + table.getTableNumber() + "****<br>";
			report+="CORRECT: " + table.getCorrectCount();
			report+="<br>WRONG: " + table.getWrongCount() + "<br>";
			
			if ( table.getSkippedCount() != 0 )
				report+="SKIPPED: " + table.getSkippedCount() + "<br>";
			
			// nextIndex counts the questions served, so with 12 per table and 9 served, 3 are
			// reported incomplete.
			int incomp = this.questionsPerTable - table.getNextIndex();
			outof+=this.questionsPerTable;

			if ( incomp != 0 )
			{
				report+="INCOMPLETE: " + incomp+"<br>";
				incopresent=true;
			}
			// Requires loadPastScores to have given an entry for every table in this quiz. The
			// printed value is the score from before this session; only a completed table replaces
			// it.
			int pscore = (Integer)(pastScores.get(table.getTableNumber()));
			
			if ( pscore != -1 )
			{
				report+="<br>PAST SCORE:<br>";
				report+="CORRECT: " + pscore + "<br>";
			}
			
			if ( incomp == 0 )
			  pastScores.put(table.getTableNumber(), table.getCorrectCount());
			
			report+="<br>DETAILS:<br>";
			report+= "<br>";
			correctTotal += table.getCorrectCount();
			
			report += table.buildReport();
		}
		
		if ( incopresent )
			report = "<pre><br>Incomplete Test <br><br>" + report;
		else
			report = "<pre><br>" + report;
		// The denominator counts every planned question, including unserved ones. For example, 30
		// correct out of 48 is 62.5%, which rounds to 63, falls in the 60–75 band and gives SUPER!
		float fraction = ((float)correctTotal/outof)*100;
		double percent = Math.round(fraction);
		
		if ( percent < 15 )
		  this.stampKey = "PRACTICE!";
		else if ( percent < 30 &&  percent >= 15)
		  this.stampKey = "GOOD!";
		else if ( percent < 45 && percent >= 30)
		  this.stampKey = "WELL DONE!";
		else if ( percent < 60 && percent >= 45 )
		  this.stampKey = "EXCELLENT!";
		else if ( percent < 75 && percent >= 60)
		  this.stampKey = "SUPER!";
		else if ( percent < 90 && percent >= 75 )
		  this.stampKey = "AWESOME!";
		else 
		  this.stampKey = "GENIUS!";
		
		return report += "</pre>";
	}
	
	/**
	 * Restores ascending table numbers and question indices after the shuffles, ready for the
	 * report.
	 */
	public void sortTables()
	{
		java.util.Collections.sort(this.tables);
		for ( int ix=0; ix<this.tables.size(); ix++ )
		{
			TimesTable tb = this.tables.get(ix);
			tb.sortQuestions();
		}
	}
	
}
