/*
 * Creates the tables of the TestBean product's package, then gets a repository and a unit of work
 * from Factory, stores two beans and commits. It reads one bean back by name, removes the other
 * inside a second unit of work that is rolled back, and prints whether that bean is still found.
 * Finally it creates, logs to and closes a job through Jobs, and prints its state.
 */
import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.core.persistence.hibernate.HibernateSchemas;
import com.obviro.core.persistence.hibernate.test.ITestBeanRepository;
import com.obviro.core.persistence.hibernate.test.TestBean;

/**
 * The library as an application server process uses it: the TestBean product's tables, two beans
 * committed through a unit of work, a removal rolled back, and a job. Settings: example/example.args.
 */
public class Example {

	public static void main(String[] args) {
		System.out.println("tables made: " + HibernateSchemas.loadEntityIndexedProduct("com.obviro.core.persistence.hibernate.test"));

		ITestBeanRepository repository = Factory.getInstance(ITestBeanRepository.class);
		IUnitOfWork work = Factory.getInstance(IUnitOfWork.class);
		repository.add(bean("1", "alpha"));
		repository.add(bean("2", "beta"));
		work.commit();

		// Only the first match is read, so the line depends on the commit above having stored
		// "alpha".
		System.out.println("found by name: " + repository.findByName("alpha").get(0).getDescription());

		work = Factory.getInstance(IUnitOfWork.class);
		repository.remove(repository.findById("2"));
		work.rollback();
		System.out.println("after the rolled back removal: " + (repository.findById("2") != null ? "beta is still there" : "beta is gone"));

		Job job = Jobs.create("Example", "example job");
		Jobs.info(job.id(), "Example", 1, "two beans stored");
		Jobs.close(job.id());
		System.out.println(job + ": state " + Jobs.jobState(job.id()) + ", status " + Jobs.jobStatus(job.id())
				+ ", description " + Jobs.jobDescription(job.id()));
		// Ends the JVM even while non-daemon threads started by the library are still running.
		System.exit(0);
	}

	/**
	 * For example, bean("1", "alpha") has id "1", name "alpha" and description "the alpha bean",
	 * which is the text printed after the lookup by name.
	 */
	private static TestBean bean(String id, String name) {
		TestBean bean = new TestBean();
		bean.setId(id);
		bean.setName(name);
		bean.setDescription("the " + name + " bean");
		return bean;
	}
}
