/*
 * Combines several generation steps into one run: the constructor turns the selected options into
 * a queue of sub-managers, and startGeneration runs them one by one on the calling thread. The
 * queue order is MQL per customization, index per customization, default masks, compilation masks,
 * MQL structure per customization, then one data migration covering all customizations. Each
 * sub-manager reports through its own ListenerTask, which turns its start and end into named
 * subtask events and passes output lines straight through to the complete listener. The overall
 * result is the AND of all sub-results.
 */
package com.lanvebex.DMCJUI.utils.generate;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GenerateManager implements IGenerateManager {

	private static final Logger LOGGER = Logger.getLogger(GenerateManager.class);

	private final IGenerateCompleteListener _listener;
	/**
	 * Holds the pending sub-managers in the order they will run; startGeneration empties it, so
	 * each instance runs them only once.
	 */
	private final Queue<IGenerateManager> _queue = new ConcurrentLinkedQueue<IGenerateManager>();
	private boolean 	_started = false;
	private boolean		_success = true;
	private boolean		_finished = false;

	/**
	 * For example, custos {A,B} with isMql and isIndex set and indexation allowed queue MQL A, MQL
	 * B, index A, index B. defaultMasks and compilMasks must be non-null when their flags are set,
	 * because they are iterated directly.
	 */
	public GenerateManager(
			final String[] custos,
			final boolean isMql,
			final boolean isIndex,
			final boolean isDefaultMask,
			final boolean isCompilMask,
			final boolean isMqlStructure,
			final boolean isMqlData,
			final String maskPrefix,
			final String[] defaultMasks,
			final String[] compilMasks,
			final String[] labelOfMask,
			final IGenerateCompleteListener listener,
			final String sURL,
			final String sUser,
			final String sPassWd) {
		if(custos==null
				||listener==null) {
			throw new IllegalArgumentException();
		}
		this._listener = listener;
		final DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
		IGenerateManager mgr = null;
		if(isMql) {
			for(final String cName:custos) {
				final DmcFileTreeCusto fileTreeCusto = fileTree.getCustoFileTree(cName);
				mgr = new GenerateMQLManager(fileTreeCusto,new ListenerTask(DmcUIUtilities.getNLS("GenerateManager.generationMqlOf")+" "+cName));
				this._queue.add(mgr);
			}
		}
		// Index tasks are added only when indexation is globally allowed; otherwise isIndex has no
		// effect.
		if(DmcUIUtilities.isIndexationAllowed()&&isIndex) {
			for(final String cName:custos) {
				final DmcFileTreeCusto fileTreeCusto = fileTree.getCustoFileTree(cName);
				mgr = new GenerateIndexManager(fileTreeCusto,new ListenerTask("Generation of index of "+cName));
				this._queue.add(mgr);
			}
		}
		if(isDefaultMask) {
			for(final String cName:custos) {

				// One task per pair of customization and default mask, so 2 customizations and 3
				// masks give 6 tasks.
				for(final String aDefaultMask:defaultMasks){
					final DmcFileTreeCusto fileTreeCusto = fileTree.getCustoFileTree(cName);
					final DmcFileTreeAdminEnv fileTreeAdminEnv = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
					mgr = new GenerateDefaultMaskManager(fileTreeCusto,fileTreeAdminEnv,maskPrefix,aDefaultMask,new ListenerTask(DmcUIUtilities.getNLS("GenerateManager.generationDefaultMaskOf")+" "+cName));
					this._queue.add(mgr);
				}
			}
		}
		if(isCompilMask) {
			// Compilation tasks do not depend on the customizations: one task per pair of mask and
			// label, so 2 masks and 3 labels give 6 tasks, all with the same task name.
			for(final String aCompilationMask:compilMasks) {
				for(final String aLabelOfMask:labelOfMask){
					LOGGER.debug("Compile mask: "+aCompilationMask+"@"+aLabelOfMask);
					mgr = new GenerateCompilMaskManager(new ListenerTask(DmcUIUtilities.getNLS("GenerateManager.compilationMask")),aCompilationMask,sURL,aLabelOfMask);
					this._queue.add(mgr);
				}
			}
		}
		if(isMqlStructure) {
			for(final String cName:custos) {
				mgr = new GenerateMqlStructureManager(new ListenerTask("Generation of Mql Structure of "+cName),cName);
				this._queue.add(mgr);
			}
		}
		if(isMqlData) {
				// A single data-migration task receives the whole customization array and the
				// connection values.
				mgr = new GenerateMqlDataManager(new ListenerTask("Generation of Mql for Data Migration "),
									custos, sURL, sUser, sPassWd);
				this._queue.add(mgr);
		}
	}

	@Override
	public boolean isStarted() {
		return this._started;
	}

	@Override
	public boolean isSuccess() {
		if(!this.isFinished()) {
			throw new IllegalStateException("Not started");
		}
		return this._success;
	}

	@Override
	public boolean isFinished() {
		return this._finished;
	}

	@Override
	public void startGeneration() {
		// A second call throws IllegalStateException, since the queue would already be empty.
		if(this.isStarted()) {
			throw new IllegalStateException("Already started");
		}
		this._started = true;
		this._listener.generateStarted();
		while(!this._queue.isEmpty()) {
			final IGenerateManager mgr = this._queue.poll();
			mgr.startGeneration();
			// A failed sub-task makes the overall result false, but the remaining tasks still run;
			// each sub-manager must be finished when its startGeneration returns, or isSuccess
			// throws here.
			this._success&=mgr.isSuccess();
		}
		this._finished = true;
		this._listener.generateEnded(this._success);
	}

	/**
	 * Wraps the complete listener for one sub-task, attaching a fixed task name to the start and
	 * end events.
	 */
	private class ListenerTask implements IGenerateListener {

		private final String _taskName;

		public ListenerTask(final String taskName) {
			super();
			// A null task name is rejected, so every subtask event carries a name.
			if(taskName==null) {
				throw new IllegalArgumentException();
			}
			this._taskName = taskName;
		}

		@Override
		public void generateEnded(final boolean success) {
			GenerateManager.this._listener.generateSubTaskEnded(this._taskName, success);
		}

		@Override
		public void generateStarted() {
			GenerateManager.this._listener.generateSubTaskStarted(this._taskName);
		}

		@Override
		public void newErrOutLine(final String line) {
			GenerateManager.this._listener.newErrOutLine(line);
		}

		@Override
		public void newStdOutLine(final String line) {
			GenerateManager.this._listener.newStdOutLine(line);
		}

	}

}
