/*
 * Runs code generation for a service model in three stages: a constraint check followed by
 * conversion of derived associations, a trial database connection, and finally a visitor walk that
 * writes the code. A failure in either of the first two stages stops the run and returns a
 * one-element exception list. Otherwise the returned list is whatever protocol the visitor
 * collected.
 */
package dalriVex.codeGeneration;

import db.connection.DBConnectionData;
import db.connection.NoConnectionException;
import db.executer.PersistenceExecuterFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;

import metaModel.JService;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Entrance point of the code generation
 * 
 */
public class JavaGenerator {

	private String javaIDEProjectPath;
	private DBConnectionData dbConnectionData;

	public JavaGenerator(String javaIDEProjectPath, DBConnectionData dbConnectionData) {

		this.javaIDEProjectPath = javaIDEProjectPath;
		this.dbConnectionData = dbConnectionData;
	}

	public List<Exception> executeFor(JService jService, String xmlFilePathPreviousVersion) {

		///// Modeling status checks

		try {
			
			jService.constraintCheck();

			// convert metamodel before the code generator runs

			jService.convertDerivedAssociationsIntoOperations();

		} catch (MDEException mde) {

			return abort(mde);
		}

		///// Check whether connection to database can be established

		try {

			// The connection is opened only to prove the database is reachable, and any of the
			// three caught exceptions becomes one modeling error.
			PersistenceExecuterFactory.getConfiguredFactory().getDBDDLExecuter().openDBConnection(dbConnectionData);

		} catch (SQLException | ClassNotFoundException | NoConnectionException ex) {

			return abort(new MDEException("Connection to Database could not be established! Code generation aborted!"));
		}

		///// Code generation

		JavaASTVisitor jav = new CodeGenerationVisitor(this.javaIDEProjectPath, xmlFilePathPreviousVersion);

		jService.accept(jav);

		return jav.getProtocol();
	}

	/**
	 * Wraps a single error so that an early abort has the same return type as a full run.
	 */
	private List<Exception> abort(Exception ex) {
		List<Exception> result = new ArrayList<Exception>();
		result.add(ex);
		return result;
	}
}
