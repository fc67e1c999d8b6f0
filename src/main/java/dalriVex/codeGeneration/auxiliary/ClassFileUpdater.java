/*
 * Writes generated class text to "<fileName>.java" in the target directory. A new file receives
 * the text as is. An existing file is first read and merged with the new text by a section
 * replacer, then overwritten. I/O and modeling errors are appended to the caller's shared list
 * instead of being thrown.
 */
package dalriVex.codeGeneration.auxiliary;

import java.io.File;
import java.io.IOException;
import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.sectionStructure.AbstractSectionStructure;
import dalriVex.codeGeneration.sectionStructure.SectionReplacer;

import utilities.Constants;
import utilities.FileCreator;
import utilities.FileReader;

public class ClassFileUpdater {

	private File targetDirectory;
	private List<Exception> exceptions;

	public ClassFileUpdater(File targetDirectory, List<Exception> exceptions) {
		
		this.targetDirectory = targetDirectory;
		this.exceptions = exceptions;
	}

	public void createClassFile(String fileName, String contents, AbstractSectionStructure sectionStructure) {
		
		String absoluteFileName = new StringBuilder().append(this.targetDirectory).append(Constants.fileSep).append(fileName).append(".java").toString();
		
		File toBeWritten = new File(absoluteFileName);
		
		FileCreator fc = new FileCreator();

		try {
			if (toBeWritten.exists()) {

				fc.createFile(toBeWritten, replaceSectionsInFile(absoluteFileName, contents, sectionStructure));

			} else {
			
				fc.createFile(toBeWritten, contents);
			}

		} catch (IOException | MDEException e) {
			this.exceptions.add(e);
		}

	}

	/**
	 * The file is read completely before the replacer runs, so if reading or merging fails,
	 * createFile is never called and the old file stays as it was.
	 */
	private String replaceSectionsInFile(String absoluteFileName, String newGenerat, AbstractSectionStructure sectionStructure)
			throws IOException, MDEException {

		SectionReplacer sr = new SectionReplacer(new StringBuffer(FileReader.readAsString(absoluteFileName)), newGenerat, sectionStructure);

		return sr.updatedCode();
	}
}
