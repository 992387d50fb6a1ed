/*
 * Builds a report over every project, choosing the spreadsheet builder for format 1 and the text
 * builder otherwise. A database error is logged and an empty ReportResult is returned in place of
 * the report.
 */
package app.checkin;

import com.vp.vpserver.server.model.TWProject;
import com.vp.vpserver.server.model.TWProjectCriteria;

import org.orm.PersistentException;

import app.session.ChangeSource;
import lib.model.ReportQuery;
import lib.model.ReportResult;
import common.logging.ErrorLogger;

public class ReportGenerator{
	public ReportResult generate(ReportQuery query, DataAccess da, ChangeSource cs){
		try{
			TWProjectCriteria crt = new TWProjectCriteria();
			// Every project is loaded; project filtering by the query happens inside the builders.
			TWProject[] projs = crt.listTWProject();
			
			int fmt = query.getFormat();
			
			// format 1 is the spreadsheet report, anything else is plain text
			if(1 == fmt){
				return new SpreadsheetReportBuilder().build(query, da, cs, projs);
			}
			else{
				return new TextReportBuilder().build(query, da, cs, projs);
			}
		}
		catch(PersistentException ex){
			ErrorLogger.logException(ex);
		}
		
		return new ReportResult();
	}

}
